/*
 * Lists the user's shipping addresses and acts on a tap according to the mode read from the
 * intent. initData creates AddressRequest for loading and AddressApi for deleting, then loads the
 * list; replies arrive in responseCallback by tag, where "get_address" fills the adapter and
 * "delete_address" reloads it. Adding or editing opens AddressOptionActivity for a result, and a
 * successful save triggers another load. A delete keeps its id in deletingId until the reply, so
 * HMApp's app-wide address can be reset when that one is removed.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AddressApi;
import cn.zalvito.shop.api.AddressRequest;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理. The int extra Intent.EXTRA_TITLE is the mode:
 * 0 pick an address for an order or a web page (returns EXTRA_TEXT = addr_id and "address_bean"),
 * 1 manage the addresses (a row opens the edit form, nothing is returned),
 * 2 pick a return address (returns "mobile", "name", "addr" and "address_id").
 */
public class AddressManagerActivity extends CompereBaseActivity implements View.OnClickListener {

    public static final int MODE_PICK = 0;
    public static final int MODE_MANAGE = 1;
    public static final int MODE_RETURN = 2;
    private static final int REQUEST_OPTION = 2001;

    private int mode;
    private RecyclerView listView;
    private View emptyView;
    private CommonAdapter<AddressBean> addressAdapter;
    private AddressRequest addressLoader;
    private AddressApi addressHelper;
    /**
     * Id sent with the pending delete; compared against HMApp's current address on success and
     * cleared after any delete reply.
     */
    private String deletingId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra falls back to manage mode; only manage mode gets the management title,
        // both picking modes get the choosing title.
        mode = getIntent().getIntExtra(Intent.EXTRA_TITLE, MODE_MANAGE);
        titleView.setTitle(mode == MODE_MANAGE ? "收货地址管理" : "选择收货地址");
        emptyView = findViewById(R.id.address_empty);
        findViewById(R.id.add_address).setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.address_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Each row binds name, phone, full address and the default badge, and sets three click
        // targets: the row (mode dependent), edit (always the form) and delete (a confirm dialog).
        listView.setAdapter(addressAdapter = new CommonAdapter<AddressBean>(this, new int[]{R.layout.item_address_manager}) {
            @Override
            public void convert(CommonViewHolder holder, final AddressBean address) {
                holder.setText(R.id.address_name, address.getName());
                holder.setText(R.id.address_mobile, address.getMobile());
                holder.setText(R.id.address_detail, address.getFullAddress());
                holder.setVisible(R.id.address_default, isDefault(address) ? View.VISIBLE : View.GONE);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddressClick(address);
                    }
                });
                holder.findView(R.id.address_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openForm(address);
                    }
                });
                holder.findView(R.id.address_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(address);
                    }
                });
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        // The mode goes to the loader as well as deciding tap behaviour here.
        addressLoader = new AddressRequest(this, mode);
        addressHelper = new AddressApi(this);
        addressLoader.getAddressList(true);
    }

    /**
     * An address is default only when def_addr is exactly "Y"; null or any other value counts as
     * not default.
     */
    static boolean isDefault(AddressBean address) {
        return "Y".equals(address.getDef_addr());
    }

    /**
     * In manage mode a row tap behaves like the edit button.
     */
    private void onAddressClick(AddressBean address) {
        switch (mode) {
            case MODE_PICK:
                setResult(RESULT_OK, new Intent()
                        .putExtra(Intent.EXTRA_TEXT, address.getAddr_id())
                        .putExtra("address_bean", address));
                finish();
                break;
            case MODE_RETURN:
                setResult(RESULT_OK, new Intent()
                        .putExtra("mobile", address.getMobile())
                        .putExtra("name", address.getName())
                        .putExtra("addr", address.getFullAddress())
                        .putExtra("address_id", address.getAddr_id()));
                finish();
                break;
            default:
                openForm(address);
                break;
        }
    }

    private void openForm(AddressBean address) {
        Intent intent = new Intent(this, AddressOptionActivity.class);
        // A null address opens an empty form for a new entry; otherwise the bean travels as the
        // template the form edits.
        if (address != null) {
            intent.putExtra(Intent.EXTRA_TEMPLATE, address);
        }
        startActivityForResult(intent, REQUEST_OPTION);
    }

    private void confirmDelete(final AddressBean address) {
        new AlertDialogBuilder(this).create()
                .setTitle("确定删除该收货地址吗？")
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the id is passed, with a null address, and it is kept in deletingId
                        // for the "delete_address" reply handled in responseCallback.
                        deletingId = address.getAddr_id();
                        addressHelper.saveAddress(null, deletingId);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            openForm(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved form changes the list, so it is loaded again.
        if (requestCode == REQUEST_OPTION && resultCode == RESULT_OK) {
            addressLoader.getAddressList(true);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        switch (result.getTag()) {
            case "get_address":
                // Flag "1" means success; a null data list is shown as an empty one.
                if ("1".equals(result.getFlag())) {
                    List<AddressBean> addresses = result.getDatas();
                    showAddresses(addresses == null ? new ArrayList<AddressBean>() : addresses);
                } else {
                    MessageUtils.showToast(result.getError());
                    // On failure the error is shown and the list is cleared rather than left with
                    // its old rows.
                    showAddresses(new ArrayList<AddressBean>());
                }
                break;
            case "delete_address":
                if ("1".equals(result.getFlag())) {
                    // The app-wide address must not point at a deleted one.
                    AddressBean current = HMApp.getInstance().getAddress();
                    if (current != null && deletingId != null && deletingId.equals(current.getAddr_id())) {
                        // The current address is replaced with what getDefaultAddress returns on a
                        // fresh bean.
                        HMApp.getInstance().setAddress(new AddressBean().getDefaultAddress());
                    }
                    addressLoader.getAddressList(true);
                } else {
                    // A blank server error falls back to a generic delete-failure text.
                    MessageUtils.showToast(StringUtils.isBlank(result.getError()) ? "删除失败" : result.getError());
                }
                // Cleared on success and failure alike, so a later reply cannot match a stale id.
                deletingId = null;
                break;
        }
    }

    private void showAddresses(List<AddressBean> addresses) {
        addressAdapter.setData(addresses);
        // The empty view and the list are never visible together: an empty list shows only the
        // empty view.
        emptyView.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
