/*
 * Lets the user choose a payment method and pay for one order. onNetworkChanged, called from
 * initData, asks PayInfoApi for the order's payment data, keyed by the EXTRA_TITLE value.
 * responseCallback fills in the price, number or gift-pack name and address, adds one selectable
 * row per method, and starts the countdown. The pay button needs a chosen payType and passes it to
 * PaymentUtils, whose callback goes to jumpToResult to open the success or fail screen with the
 * order details as extras. The back key and the title's left button both show a confirm dialog
 * that showQuitDialog builds once.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.PayInfoApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.PayInfoBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PaymentUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.PayCountDownView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 支付方式选择页面
 */

public class PayOptionActivity extends CompereBaseActivity implements View.OnClickListener {

    private TextView orderNumView;
    private TextView tvNumberView;
    private TextView priceView;
    private TextView addressView;
    private PayCountDownView countDownView;
    /**
     * Created on the first onNetworkChanged call and reused for every later load.
     */
    private PayInfoApi payTitleView;
    /**
     * Set only by a successful get_pay_info result; the pay button, jumpToResult and the quit
     * dialog all read it.
     */
    private PayInfoBean payInfo;
    private PaymentUtils paymentUtils;
    private LinearLayout payWayContainer;
    /**
     * Stays empty until a method row is tapped; the pay button will not go on while it is blank.
     */
    private String payType;

    /**
     * Built on the first back press, then shown again on each later one.
     */
    private AlertDialogBuilder quitDialog;
    /**
     * The value passed to loadPayInfo on each load.
     */
    private String pageTitle;
    private LinearLayout countDownBox;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_option;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("支付方式");

        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is built only once, so its countdown text reflects payInfo as it was
                // at the first press.
                if (quitDialog == null) {
                    showQuitDialog();
                }
                quitDialog.show();
            }
        });

        pageTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // Called directly so the first load of payment data happens on start.
        onNetworkChanged(true);
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Flag "1" is treated as success, and the three listed error flags show a blocking dialog.
        // Any other flag is ignored.
        if ("1".equals(result.getFlag())) {
            // Uses contains rather than equals, so any tag that includes get_pay_info is handled
            // here.
            if (result.getTag().contains("get_pay_info")) {
                payInfo = (PayInfoBean) result.getData();
                priceView.setText(payInfo.getTotal_amount());
                if (payInfo.isDlb()) {
                    tvNumberView.setText("开店礼包:");
                    orderNumView.setText(payInfo.getDlb_name());
                } else {
                    orderNumView.setText(payInfo.getOrder_rel());
                }
                addressView.setText(payInfo.getShip_addr());
                // 循环支付方式
                payWayContainer = (LinearLayout) findViewById(R.id.payway);
                // Each payment method gets its own inflated row, appended to the payway container
                // in list order.
                for (final PayInfoBean.PListBean payItem : payInfo.getPList()) {
                    View payWayView = View.inflate(this, R.layout.activity_payway, null);
                    payWayContainer.addView(payWayView);
                    // 获取支付类型
                    final String payTypeCode = payItem.getPay_type();
                    TextView alipayText = (TextView) payWayView.findViewById(R.id.alipay);
                    ImageView payPhotoView = (ImageView) payWayView.findViewById(R.id.payPhoto);
                    ImageView alipayCheckView = (ImageView) payWayView.findViewById(R.id.alipay_check);
                    alipayText.setText(payItem.getPay_name());
                    // The check image's enabled state shows the method preselected by the server.
                    // payType itself stays empty until the user taps a row.
                    alipayCheckView.setEnabled(payItem.getPay_check());
                    // alipay and alipay_forex share one icon, and wxpay and wx_forex share
                    // another. Any other code leaves the icon unset and is only logged.
                    if (payTypeCode.equals(PaymentUtils.PayType.alipay.name())
                            || payTypeCode.equals(PaymentUtils.PayType.alipay_forex.name())) {
                        payPhotoView.setBackground(getResources().getDrawable(R.mipmap.icon_alipay));
                    } else if (payTypeCode.equals(PaymentUtils.PayType.wxpay.name())
                            || payTypeCode.equals(PaymentUtils.PayType.wx_forex.name())) {
                        payPhotoView.setBackground(getResources().getDrawable(R.mipmap.icon_weinxin_pay));
                    } else {
                        LogUtils.log(null, "后台参数错误，没有此支付方式payId：", payItem.getPay_id(),
                                ",payType:", payItem.getPay_type(), ",payName : ", payItem.getPay_name());
                    }
                    payWayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // 遍历调用Btn改变为false
                            for (int i = 0; i < payWayContainer.getChildCount(); i++) {
                                payWayContainer.getChildAt(i).findViewById(R.id.alipay_check).setEnabled(false);
                            }
                            v.findViewById(R.id.alipay_check).setEnabled(true);
                            payType = payTypeCode;
                            // The chosen name is stored on this activity's own Intent.
                            // jumpToResult forwards that Intent, so the fail screen can show it as
                            // "pay_channel".
                            PayOptionActivity.this.getIntent().putExtra("pay_channel", payItem.getPay_name());
                        }
                    });
                }
                // 参数处理
                long countDownTime = Long.parseLong(payInfo.getDataTime());
                // 进行计时
                countDownView.startCountDown(countDownTime, new PayCountDownView.OnCountDownListener() {
                    @Override
                    public void onTick2() {
                    }

                    @Override
                    public void onFinish2() {
                        // Runs when the countdown started with the value of getDataTime, parsed as
                        // a long, ends; it hides the whole countdown box. A non-numeric
                        // getDataTime makes Long.parseLong throw before the timer starts.
                        countDownBox.setVisibility(View.INVISIBLE);
                        // Reports the visibility change just made to VdsAgent.
                        VdsAgent.onSetViewVisibility((View) countDownBox, View.INVISIBLE);
                    }
                });
            }
        } else if ("180544".equals(result.getFlag()) || "180548".equals(result.getFlag()) || "180545".equals(result.getFlag())) {
            showErrorDialog(result);  //弹出错误提示框
            // After an error the price shows "-" instead of a value.
            priceView.setText("-");
        }
    }

    private void showErrorDialog(BaseResult result) {
        // setCancelable(false) leaves the single 确定 button as the way out, and that button opens
        // the order list on its first tab and finishes this screen.
        new AlertDialogBuilder(PayOptionActivity.this)
                .create()
                .setTitle(result.getError())
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(PayOptionActivity.this, OrderListActivity.class);
                        intent.putExtra("only_self", true);
                        // Status "1" makes OrderListActivity select its first tab.
                        intent.putExtra("status", "1");
                        startActivity(intent);
                        PayOptionActivity.super.finish();
                    }
                })
                .show();
    }

    /**
     * 进入失败页面或成功界面
     */
    private void jumpToResult(boolean success) {
        // The Intent that started this screen is reused, so its extras, including the pay_channel
        // set on a row tap, reach the result screen.
        Intent intent = getIntent();
        Class target;
        if (success) {
            target = PaySuccessActivity.class;
        } else {
            target = PayFailActivity.class;
        }

        intent.setClass(this, target);
        // SHOP_INFO_STR is added only for gift-pack orders; both result screens check it to decide
        // between showing the order number or the name.
        if (payInfo.isDlb()) {
            intent.putExtra("SHOP_INFO_STR", payInfo.getDlb_name());
        }
        intent.putExtra("order_rel", payInfo.getOrder_rel());
        intent.putExtra("order_price", payInfo.getTotal_amount());
        intent.putExtra("ship_addr", payInfo.getShip_addr());
        //延时60毫秒后再跳转结果页面
        new CountDownTimer(60, 60) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startActivity(intent);
            }
        }.start();
        super.finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderNumView = (TextView) findViewById(R.id.order_num);
        tvNumberView = (TextView) findViewById(R.id.tv_number);
        priceView = (TextView) findViewById(R.id.price_order);
        addressView = (TextView) findViewById(R.id.address);
        countDownView = (PayCountDownView) findViewById(R.id.count_down_view);
        countDownBox = (LinearLayout) findViewById(R.id.count_down_view_box);
        findViewById(R.id.btn_go_pay).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            //支付按钮
            case R.id.btn_go_pay: {
                // Without a tapped row payType is blank, so only a toast is shown.
                if (StringUtils.isBlank(payType)) {
                    MessageUtils.showToast("请选择支付方式");
                    return;
                }
                // PaymentUtils is created once, and its callback sends every result, success or
                // failure, to jumpToResult.
                if (paymentUtils == null) {
                    paymentUtils = new PaymentUtils(this).setCallback(new PaymentUtils.PayCallback() {
                        @Override
                        public void onResult(boolean success, String message) {
                            jumpToResult(success);
                        }
                    });
                }
                // payInfo is set here, because payType can only come from rows built out of a
                // loaded payInfo.
                paymentUtils.pay(payInfo.getOrder_rel(), payType, payInfo.isDlb());
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the quit dialog.
        if (quitDialog == null) {
            showQuitDialog();
        }
        quitDialog.show();
    }

    public void showQuitDialog() {
        quitDialog = new AlertDialogBuilder(PayOptionActivity.this);
        String countDownTime;
        // Until payment data arrives the message uses "120"; a null countdown from the server
        // becomes an empty string.
        if (payInfo == null) {
            countDownTime = "120";
        } else {
            countDownTime = payInfo.getCountdownTime();
        }
        quitDialog.create()
                .setMessage(String.format(getResources().getString(R.string.quit_pay), countDownTime == null ? "" : countDownTime))
                .setTitle(getResources().getString(R.string.title_pay))
                .setPositiveButton("去意已决", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Without a "shop_info" extra, the order list opens on the tab for status
                        // "30". With that extra the screen simply closes.
                        if (StringUtils.isBlank(getIntent().getStringExtra("shop_info"))) {
                            Intent intent = new Intent(PayOptionActivity.this, OrderListActivity.class);
                            intent.putExtra("only_self", true);
                            intent.putExtra("status", "30");
                            startActivity(intent);
                        }
                        PayOptionActivity.super.finish();
                    }
                })
                .setNegativeButton("继续支付", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Does nothing beyond the VdsAgent call, so the user stays on this screen.
                        VdsAgent.onClick(this, v);
                    }
                });
    }

    @Override
    public void onNetworkChanged(boolean isNetworkEnabled) {
        // The API object is created once; every call, including each network change, reloads the
        // payment info for pageTitle.
        if (payTitleView == null) {
            payTitleView = new PayInfoApi(this);
        }
        payTitleView.loadPayInfo(pageTitle);
    }
}
