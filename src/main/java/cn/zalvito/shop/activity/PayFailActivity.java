/*
 * Displays a failed payment using only extras from the launching Intent. It shows the order
 * number, or the gift-pack name when "SHOP_INFO_STR" is set, along with the formatted price, pay
 * channel and shipping address. Its home_page button reuses that same Intent to open
 * PayOptionActivity again, with the order number as EXTRA_TITLE, and then closes this screen.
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
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
支付失败界面
 */
public class PayFailActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * Order number from "order_rel". It is also handed to PayOptionActivity as EXTRA_TITLE, the
     * key that screen loads its payment data from.
     */
    private String orderRel;
    private TextView priceView;
    private TextView payTypeView;
    private TextView orderNumView;
    private TextView addressView;
    private Button homePageButton;
    private TextView titleOrderNumberView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_fail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be bound before any of the text calls below.
        bindViews();
        titleView.setTitle("订单支付失败");
        titleView.setLeftBtnVisable(View.GONE);
        orderRel = getIntent().getStringExtra("order_rel");
        // A blank SHOP_INFO_STR means an ordinary order, so the layout's label stays and the
        // number is shown. Otherwise the name is shown and the label becomes 开店礼包:.
        if (StringUtils.isBlank(getIntent().getStringExtra("SHOP_INFO_STR"))) {
            orderNumView.setText(orderRel);  //普通订单返回订单号
        } else {
            orderNumView.setText(getIntent().getStringExtra("SHOP_INFO_STR")); //开店礼包返回开店礼包name
            titleOrderNumberView.setText("开店礼包:");
        }
        priceView.setText(StringUtils.formatYuanPrice(getIntent().getStringExtra("order_price"), 13));
        payTypeView.setText(getIntent().getStringExtra("pay_channel"));
        addressView.setText(getIntent().getStringExtra("ship_addr"));
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }

    public void bindViews() {
        priceView = (TextView) findViewById(R.id.price);
        payTypeView = (TextView) findViewById(R.id.pay_type);
        titleOrderNumberView = (TextView) findViewById(R.id.title_order_number);
        orderNumView = (TextView) findViewById(R.id.order_number);
        addressView = (TextView) findViewById(R.id.address);
        homePageButton = (Button) findViewById(R.id.home_page);
        homePageButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.home_page:
                // The current Intent is reused, so every extra it already carries is passed along
                // to PayOptionActivity too.
                Intent intent = getIntent();
                intent.setClass(this, PayOptionActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, orderRel);
                startActivity(intent);
                finish();
                break;
        }
    }
}
