/*
 * Return-method confirmation screen for an after-sale request: it shows the goods and gifts from
 * the SaveBackBean in the save_back extra and lets the user choose door pickup or self-shipping
 * and a pickup address. The chosen return way ("1" door pickup, "2" self-ship) and the address id
 * are kept in fields and handed to the presenter on commit, along with the back detail id; all
 * network results are forwarded to the presenter too. When the bean says door pickup is not
 * allowed, initData fixes the way to self-shipping and the selection dialog is refused.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.OrderActivityListBean;
import cn.zalvito.shop.bean.SaveBackBean;
import cn.zalvito.shop.contract.ShareContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.presenter.ReturnGoodsPresenter2;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.ListLayout;
import cn.zalvito.shop.widget.ReturnWayDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 申请售后，确认页面
 */
public class ReturnGoodsActivity extends CompereBaseActivity implements View.OnClickListener, ShareContract.View2 {

	/**
	 * Request code for the address picker, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADDRESS = 100;

    private ImageView goodsImage;
    private TextView returnWayText, addressHintText, goodsNameText, goodsSpecText, goodsCountText,
            addressNameText, addressPhoneText, addressText;
    private RelativeLayout returnAddressLayout, doorPickupLayout,returnGoodsLayout,minderLayout;
    private View line;

	private ShareContract.Presenter presenter;
	private Button commitButton;
	private GiftAdapter giftAdapter;
	/**
	 * returnWay stays null until the dialog picks one, unless initData forces "2"; addressId stays
	 * null until an address comes back from the picker. Both are passed as they are on commit.
	 */
	private String addressId,returnWay;
	private SaveBackBean saveBackBean;

	@Override
	public int getLayoutId() {
		return R.layout.adtivity_return_goods;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		presenter = new ReturnGoodsPresenter2(this, this, this);
		// The presenter receives the same extras this activity reads below.
		presenter.onCreate(getIntent().getExtras());

		// showOrderInfo uses views and giftAdapter set in initViews, so this relies on initViews
		// having run.
		saveBackBean = ((SaveBackBean) getIntent().getExtras().get("save_back"));
		showOrderInfo(saveBackBean);

		// Only the exact string "false" restricts to self-shipping; any other value leaves the
		// default layout and returnWay unset.
		if("false".equals(saveBackBean.getCanGeInDoor())){
			returnWayText.setText("自行快递寄回");
			doorPickupLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(doorPickupLayout, View.GONE);
			minderLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(minderLayout, View.VISIBLE);
			returnWay = "2";
		}
	}

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("选择退货方式");
        titleView.setRightBtn(R.mipmap.icon_gm, null, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reads saveBackBean at tap time, so it uses the bean loaded in initData.
                CustomerServiceHelper.requestCustomerService(ReturnGoodsActivity.this,"3", saveBackBean.getBackDetail().getDetail_id());
            }
        });

		minderLayout = (RelativeLayout)findViewById(R.id.rl_minder);
		returnGoodsLayout = (RelativeLayout) findViewById(R.id.returngoods);
		doorPickupLayout = (RelativeLayout) findViewById(R.id.qu_addresss);
		line = findViewById(R.id.line);
        returnAddressLayout = (RelativeLayout) findViewById(R.id.return_address);
        // Until an address is chosen the address block is hidden and the separator shown;
        // onActivityResult swaps both.
        returnAddressLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(returnAddressLayout, View.GONE);
        line.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(line, View.VISIBLE);
        commitButton = (Button) findViewById(R.id.commit);
        //图片
        goodsImage = (ImageView) findViewById(R.id.return_image);
        //退货方式
        returnWayText = (TextView) findViewById(R.id.return_faction);
        //退货地址提示
        addressHintText = (TextView) findViewById(R.id.getgoods);
        //商品名
        goodsNameText = (TextView) findViewById(R.id.descir);
        //商品规格
        goodsSpecText = (TextView) findViewById(R.id.goods_guige);
        //商品数量
        goodsCountText = (TextView) findViewById(R.id.number);
        //上门取货 姓名
        addressNameText = (TextView) findViewById(R.id.address_name);
        //上门取货 电话
        addressPhoneText = (TextView) findViewById(R.id.address_phone);
        //上门取货地址
        addressText = (TextView) findViewById(R.id.address_addr);

		ListLayout giftList = (ListLayout) findViewById(R.id.gift_list);
		giftAdapter = new GiftAdapter();
		giftList.setAdapter(giftAdapter);

		doorPickupLayout.setOnClickListener(this);
		returnGoodsLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void responseCallback(BaseResult responseObject) throws ClassCastException {
		presenter.onResult(responseObject);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.commit:
				// Sends whatever returnWay and addressId hold at this moment, which may be null.
				presenter.onShare(returnWay, addressId, saveBackBean.getBackDetail().getDetail_id());
				break;
			case R.id.returngoods:
				// Self-ship-only goods skip the dialog, matching the fixed choice made in
				// initData.
				if("false".equals(saveBackBean.getCanGeInDoor())){
					MessageUtils.showToast("该商品只支持自行快递寄回");
					return;
				}
                ReturnWayDialog dialog = new ReturnWayDialog(this, new ReturnWayDialog.ReturnWayListener() {
                    @Override
                    public void onReturnWaySelected(int position) {
                        // Position 0 selects door pickup and shows the address row; position 1
                        // selects self-shipping and shows the reminder; other positions change
                        // nothing.
                        if(position == 0){
                            returnWayText.setText("快递上门取件");
                            doorPickupLayout.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(doorPickupLayout, View.VISIBLE);
							minderLayout.setVisibility(View.GONE);
							VdsAgent.onSetViewVisibility(minderLayout, View.GONE);
							returnWay = "1";
                        }else if(position == 1){
                            returnWayText.setText("自行快递寄回");
                            doorPickupLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(doorPickupLayout, View.GONE);
							minderLayout.setVisibility(View.VISIBLE);
							VdsAgent.onSetViewVisibility(minderLayout, View.VISIBLE);
							returnWay = "2";
                        }
                    }
                });
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                break;
			case R.id.qu_addresss:
				// The address screen gets the integer 2 as its title extra and answers under
				// REQUEST_CODE_ADDRESS.
				startActivityForResult(new Intent(this, AddressManagerActivity.class)
						.putExtra(Intent.EXTRA_TITLE, 2), REQUEST_CODE_ADDRESS);
				break;
		}
	}

    @SuppressLint("SetTextI18n")
    public void showOrderInfo(SaveBackBean bean) {
        goodsNameText.setText(bean.getOrderGoods().getName());
		ImageLoader.loadImageWithPlaceholder(this, goodsImage,bean.getOrderGoods().getUrl(),R.mipmap.default_m);
        // Prefixes the back count with "x", so a count of 2 shows as x2.
        goodsCountText.setText("x" + bean.getBackDetail().getBack_count());
        goodsSpecText.setText(bean.getOrderGoods().getGg());

		// Gift rows come from the order goods' act_list through GiftAdapter.
		giftAdapter.setData(bean.getOrderGoods().getAct_list());
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves any earlier address in place; on success the hint and
		// separator are hidden and the returned mobile, name, addr and address_id are shown and
		// kept.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADDRESS) {
			addressHintText.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(addressHintText, View.GONE);
			returnAddressLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(returnAddressLayout, View.VISIBLE);
			line.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(line, View.GONE);
            addressPhoneText.setText(data.getStringExtra("mobile"));
            addressNameText.setText(data.getStringExtra("name"));
            addressText.setText(data.getStringExtra("addr"));
			addressId = data.getStringExtra("address_id");
		}
	}

	/**
	 * Binds each gift entry to an item_gift_detail row, its bat_name and infoa_name filling the
	 * two text views; being static it holds no reference to the activity.
	 */
	private static class GiftAdapter extends ListLayout.Adapter<OrderActivityListBean> {

		private GiftAdapter() {
			super(R.layout.item_gift_detail);
		}

		@Override
		protected void bindView(int position, OrderActivityListBean orderActivityListBean, View view) {
			TextView giftHintText = (TextView) view.findViewById(R.id.gift_bat_name);
			TextView giftNameText = (TextView) view.findViewById(R.id.gift_name);
			giftHintText.setText(orderActivityListBean.getBat_name());
			giftNameText.setText(orderActivityListBean.getInfoa_name());
		}
	}

}
