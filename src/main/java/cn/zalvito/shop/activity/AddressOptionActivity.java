/*
 * Form for adding or editing one shipping address. initData fills the fields from a clone of the
 * template, or starts from a blank AddressBean; the area is picked in AddressSelectDialog and
 * copied into that bean. save validates the fields, writes them into the bean and sends it through
 * AddressApi; responseCallback handles the add or modify reply, keeps HMApp's current address in
 * step and returns the id.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AddressApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AddressSelectDialog;

import java.util.List;

/**
 * 新增/编辑收货地址. An AddressBean in the extra Intent.EXTRA_TEMPLATE is edited (OrderSureActivity
 * sends the order's address to add an ID card); without it a new address is made (extra "channel").
 * Returns RESULT_OK with Intent.EXTRA_TEXT = the saved addr_id.
 */
public class AddressOptionActivity extends CompereBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView areaText;
    private EditText detailEdit;
    private EditText idCardEdit;
    private CheckBox defaultCheck;
    /**
     * The bean being edited; it gathers the area from the dialog and the text fields on save.
     */
    private AddressBean address;
    private AddressApi addressHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_option;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameEdit = (EditText) findViewById(R.id.option_name);
        mobileEdit = (EditText) findViewById(R.id.option_mobile);
        areaText = (TextView) findViewById(R.id.option_area);
        detailEdit = (EditText) findViewById(R.id.option_detail);
        idCardEdit = (EditText) findViewById(R.id.option_id_card);
        defaultCheck = (CheckBox) findViewById(R.id.option_default);
        areaText.setOnClickListener(this);
        findViewById(R.id.option_save).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        AddressBean template = (AddressBean) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
        if (template != null) {
            titleView.setTitle("编辑收货地址");
            // Editing a clone leaves the caller's bean untouched until a save succeeds; if cloning
            // is not supported, the template itself is edited.
            try {
                address = (AddressBean) template.clone();
            } catch (CloneNotSupportedException e) {
                address = template;
            }
            nameEdit.setText(address.getName());
            mobileEdit.setText(address.getMobile());
            detailEdit.setText(address.getAddr());
            idCardEdit.setText(address.getIdent_code());
            defaultCheck.setChecked(AddressManagerActivity.isDefault(address));
            showArea();
        } else {
            titleView.setTitle("新增收货地址");
            address = new AddressBean();
        }
        addressHelper = new AddressApi(this);
    }

    private void showArea() {
        // Area names are joined with no separator, e.g. ["Guangdong", "Shenzhen"] shows
        // "GuangdongShenzhen"; null names leave the text empty.
        List<String> names = address.getAreaNames();
        StringBuilder text = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                text.append(name);
            }
        }
        areaText.setText(text.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_area:
                AddressSelectDialog dialog = new AddressSelectDialog(this, false);
                dialog.setSelectedAddress(address);
                dialog.setOnAddressSelectedListener(new AddressSelectDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(AddressBean selected) {
                        // Only the three area fields are copied from the selection; name, phone
                        // and the rest of the bean stay as they are.
                        address.setArea(selected.getArea());
                        address.setAreaNames(selected.getAreaNames());
                        address.setAreaIV_ids(selected.getAreaIV_ids());
                        showArea();
                    }
                });
                dialog.show();
                break;
            case R.id.option_save:
                save();
                break;
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Checks stop at the first failure, in the order name, phone, area, detail, ID card, each
        // with its own toast.
        if (StringUtils.isBlank(name)) {
            MessageUtils.showToast("请填写收货人姓名");
        } else if (!mobile.matches("1[0-9]{10}")) {
            MessageUtils.showToast("请填写正确的手机号码");
        } else if (StringUtils.isBlank(address.getArea())) {
            MessageUtils.showToast("请选择所在地区");
        } else if (StringUtils.isBlank(detail)) {
            MessageUtils.showToast("请填写详细地址");
        } else if (!idCard.isEmpty() && !idCard.matches("[0-9]{17}[0-9Xx]")) {
            MessageUtils.showToast("请填写正确的身份证号码");
        } else {
            address.setName(name);
            address.setMobile(mobile);
            address.setAddr(detail);
            address.setIdent_code(idCard);
            // Stored as "Y" or "N", the values isDefault reads.
            address.setDef_addr(defaultCheck.isChecked() ? "Y" : "N");
            // The bean goes with a null id, and the outcome is handled under the "add_address" or
            // "modify_address" tag below.
            addressHelper.saveAddress(address, null);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        switch (result.getTag()) {
            case "add_address":
            case "modify_address":
                if ("1".equals(result.getFlag())) {
                    AddressBean saved = (AddressBean) result.getData();
                    // A non-blank id from the reply wins; otherwise the bean's own id is kept,
                    // which for a new address whose reply has no id leaves addrId null.
                    String addrId = saved != null && !StringUtils.isBlank(saved.getAddr_id()) ? saved.getAddr_id() : address.getAddr_id();
                    address.setAddr_id(addrId);
                    // The app-wide address follows an edit of itself.
                    AddressBean current = HMApp.getInstance().getAddress();
                    // HMApp's address is swapped for this bean only when its id matches the saved
                    // one.
                    if (current != null && addrId != null && addrId.equals(current.getAddr_id())) {
                        HMApp.getInstance().setAddress(address);
                    }
                    MessageUtils.showToast("保存成功");
                    setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, addrId));
                    finish();
                } else {
                    // A blank server error falls back to a generic save-failure text, and the form
                    // stays open for another try.
                    MessageUtils.showToast(StringUtils.isBlank(result.getError()) ? "保存失败" : result.getError());
                }
                break;
        }
    }
}
