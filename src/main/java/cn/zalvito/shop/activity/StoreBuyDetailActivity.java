/*
 * Shows an order-confirmation screen built from the SureOrderBean in the launching intent, then
 * moves to payment. initData builds the list from the bean's products, plus one extra row for its
 * activity list when that list is non-empty, and puts the cost, total, discount and coin figures
 * in a header above the list. The pay button calls saveOrderQuick on one lazily created
 * OrderSaveApi. responseCallback opens PayOptionActivity on flag "1" and shows the error text
 * otherwise. Pull-refresh and load-more are turned off, so loadData is left empty.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.CartItemAdapter;
import cn.zalvito.shop.api.OrderSaveApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreBuyDetailActivity extends BaseListActivity {

    private CartItemAdapter adapter;
    private SureOrderBean orderBean;
    private OrderSaveApi payDialog;
    private LinearLayout headerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_buy_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("订单确认");
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        // The caller must put a SureOrderBean under Intent.EXTRA_TEMPLATE; if that extra is
        // absent, orderBean is null and the next getProducts call throws.
        orderBean = (SureOrderBean) this.getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
        List<BaseItemBean> dataList = new ArrayList<>();
        dataList.addAll(orderBean.getProducts());
        // The activity list is added as one synthetic ShopcartProductBean with item type 1, placed
        // after all product rows, and only when the list has at least one entry.
        if (orderBean.getAct_list() != null && orderBean.getAct_list().size() > 0) {
            ShopcartProductBean productBean = new ShopcartProductBean();
            productBean.setAct_list(orderBean.getAct_list());
            productBean.setItemType(1);
            dataList.add(productBean);
        }
        adapter = new CartItemAdapter(this);
        recyclerView.setAdapter(adapter);

        // The header is inflated without a parent, and each figure is formatted through the
        // show_money string resource.
        headerView = (LinearLayout) View.inflate(this, R.layout.widget_store_buy_detail, null);
        ((TextView) headerView.findViewById(R.id.store_price)).setText(String.format(getString(R.string.show_money), orderBean.getCost_amount()));
        ((TextView) headerView.findViewById(R.id.store_all_price)).setText(String.format(getString(R.string.show_money), orderBean.getTotal_amount()));
        ((TextView) headerView.findViewById(R.id.store_pmt_price)).setText(String.format(getString(R.string.show_money), orderBean.getPmt_amount()));
        // When the bean reports no coin use, the whole coin box is hidden rather than showing an
        // empty value.
        if (orderBean.isEmptyHmb()) {
            headerView.findViewById(R.id.coin_box).setVisibility(View.GONE);
        } else {
            ((TextView) headerView.findViewById(R.id.store_coin_price)).setText(orderBean.getUse_hmb(this));
        }
        // The header is attached before setData, so it sits above the product rows.
        adapter.addHeaderView(headerView);
        adapter.setData(dataList);
        findViewById(R.id.go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created on the first tap and reused on every later tap.
                if (payDialog == null) {
                    payDialog = new OrderSaveApi(StoreBuyDetailActivity.this);
                }
                payDialog.saveOrderQuick();
            }
        });
    }


    @Override
    public void loadData(boolean refresh, boolean nextPage) {

    }

    @Override
    public void responseCallback(BaseResult event) throws ClassCastException {
        if (event.getFlag().equals("1")) {
            Intent intent = new Intent(this, PayOptionActivity.class);
            intent.putExtra(Intent.EXTRA_TEMPLATE, "online");
            // Both values start as null, so a parse failure still launches payment but with null
            // order and price extras.
            String tradeSn = null;
            String costItem = null;
            try {
                JSONObject object = new JSONObject((String) event.getData());
                costItem = object.getString("cost_item");
                tradeSn = object.getString("order_rel");
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra(Intent.EXTRA_TITLE, tradeSn);
            intent.putExtra("order_price", costItem);
            // The shipping address comes from the app-wide HMApp instance, not from the order
            // bean.
            intent.putExtra("ship_addr", HMApp.getInstance().getAddress().getFullAddress());
            intent.putExtra("shop_info", "");
            startActivity(intent);
            // finish removes this screen after PayOptionActivity starts, so pressing back from
            // payment does not return here.
            finish();

        } else {
            MessageUtils.showToast(event.getError());
        }
    }
}
