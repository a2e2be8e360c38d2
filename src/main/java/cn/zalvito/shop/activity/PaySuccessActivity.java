/*
 * Shows the outcome after a payment or an offline order, using only extras from the launching
 * Intent. An "offline" value under EXTRA_TEMPLATE switches the title and message to the
 * order-submitted wording. The price and the order number or gift-pack name are filled in the same
 * way as on the fail screen. Both buttons and the back key lead elsewhere and finish this screen:
 * home and back go to MainActivity with different EXTRA_TITLE values, and the order button goes to
 * the first tab of the order list.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.PaymentUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 支付成功后的界面
 */

public class PaySuccessActivity extends CompereBaseActivity implements View.OnClickListener {
    private TextView priceView;
    private TextView productNumberView;
    private TextView orderNumView;
    private Button homeButton;
    private Button lookOrderButton;
    private TextView successView;
    private TextView tvNumberView;

    @Override
    public void responseCallback(BaseResult result) {
        //don't resolve
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setLeftBtnVisable(View.GONE);
        // Compares against the name of PayType.offline; any other value, or no extra at all, shows
        // the payment-success wording.
        if (PaymentUtils.PayType.offline.name().equals(getIntent().getStringExtra(Intent.EXTRA_TEMPLATE))) {
            titleView.setTitle("订单已提交");
            successView.setText("订单已提交，请等待收货");
        } else {
            titleView.setTitle("订单支付成功");
            successView.setText("支付成功，欢迎下次购买");
        }

        priceView.setText(StringUtils.formatYuanPrice(getIntent().getStringExtra("order_price"), 13));
        // Same rule as the fail screen: a blank SHOP_INFO_STR shows order_rel, otherwise the name
        // is shown with the label 开店礼包:.
        if (StringUtils.isBlank(getIntent().getStringExtra("SHOP_INFO_STR"))) {
            orderNumView.setText(getIntent().getStringExtra("order_rel"));
        } else {
            orderNumView.setText(getIntent().getStringExtra("SHOP_INFO_STR"));
            tvNumberView.setText("开店礼包:");
        }
        homeButton.setOnClickListener(this);
        lookOrderButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvNumberView = (TextView) findViewById(R.id.tv_number);
        productNumberView = (TextView) findViewById(R.id.product_number);
        priceView = (TextView) findViewById(R.id.price);
        orderNumView = (TextView) findViewById(R.id.order_number);
        homeButton = (Button) findViewById(R.id.home_page);
        lookOrderButton = (Button) findViewById(R.id.look_order);
        successView = (TextView) findViewById(R.id.tv_success);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the two button ids assign an Intent before startActivity is reached after the
        // switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_page:
                intent = new Intent(this, MainActivity.class);
                // MainActivity gets 0 under EXTRA_TITLE here, whereas onBackPressed passes 3.
                intent.putExtra(Intent.EXTRA_TITLE, 0);
                break;
            case R.id.look_order:
                intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("only_self", true);
                intent.putExtra("status", "1");
                break;
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the payment screens; it opens MainActivity and finishes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, 3);
        startActivity(intent);
        finish();
    }
}
