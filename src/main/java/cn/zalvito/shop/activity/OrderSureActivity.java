/*
 * Shows an order-confirmation screen built from a SureOrderBean passed in the launching intent,
 * and lets the user change address, payment mode, coupon, balance use and invoice before
 * submitting. Each change that affects the price goes to the server through AccountCartApi or
 * AddressApi under a tag. responseCallback receives the recalculated SureOrderBean for those tags,
 * resets selectedCoin, selectedPay and invoiceBean from it, and redraws the screen through
 * updateView. Submission runs commitOrder, then commitOrderStep2, then OrderSaveApi, possibly by
 * way of ID-card, pay-password set-up or password-entry dialogs. The "commit_order" response then
 * opens the success screen for offline payment or hands the order to PaymentUtils.
 */
package cn.zalvito.shop.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AccountCartApi;
import cn.zalvito.shop.api.AddressApi;
import cn.zalvito.shop.api.OrderSaveApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.HmCoinInfoBean;
import cn.zalvito.shop.bean.InvoiceBean;
import cn.zalvito.shop.bean.PayModes;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PaymentUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.MyScrollView;
import cn.zalvito.shop.widget.PayPasswordDialog;
import cn.zalvito.shop.widget.TitleEditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderSureActivity extends CompereBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the two
     * address codes and REQUEST_ID_CARD_ADDRESS all lead to the same address save request.
     */
    private static final int REQUEST_ADDRESS_OPTION = 1001;
    private static final int REQUEST_ADDRESS_MANAGER = 1002;
    private static final int REQUEST_INVOICE = 1004;
    private static final int REQUEST_CODE_1005 = 1005;
    private static final int REQUEST_ID_CARD_ADDRESS = 1006;
    private static final int REQUEST_HM_COIN = 1007;
    private static final int REQUEST_SET_PAY_PASSWORD = 1008;

    private TextView buyerNameView;
    private TextView buyerMobileView;
    private TextView buyerAddressView;
    private TextView addressPromptView;
    private TextView idCardView;
    private LinearLayout goodsContainer;
    private TextView floatAddressView;
    private TextView goodsCountView;
    private View takeAddressMessageView;
    private TextView invoiceLabelView;
    private LinearLayout payContainer;
    private TitleEditText couponLayout;
    private TitleEditText cashCouponLayout;
    private TextView balanceLabelView;
    private CheckBox useBalanceCheck;
    private TitleEditText couponPriceView;
    private TitleEditText hmIconPriceView;
    private TitleEditText balancePriceView;
    private MyScrollView scrollView;
    private Button commitButton;

    /**
     * Current quote from the server; every recalculation response replaces it as a whole, and
     * updateView draws only from it and the three selection fields below.
     */
    private SureOrderBean sureOrderBean;
    /**
     * Seeded from the bean's default invoice, edited locally by the invoice screen's result, and
     * sent with the order on commit rather than on each change.
     */
    private InvoiceBean invoiceBean;
    private PaymentUtils paymentUtils;
    /**
     * The three API helpers are created on first use and then reused for later requests.
     */
    private OrderSaveApi commitHelper;
    private AccountCartApi saveHelper;
    private AddressApi addressHelper;
    /**
     * Both dialogs are built once and shown again from the cached builder on later calls.
     */
    private AlertDialogBuilder noStockDialog;
    private AlertDialogBuilder leaveDialog;
    /**
     * Null means no coupon chosen; getCouponId turns that into an empty id for requests.
     */
    private HmCoinInfoBean selectedCoin;
    /**
     * The pay mode the server reports as default; a tapped row takes effect only once the
     * "save_pay_type" response sets this again.
     */
    private PayModes selectedPay;
    /**
     * Read from the launching intent and forwarded unchanged with every recalculation and address
     * request.
     */
    private boolean isNowBuy;
    private String productId, quantity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_sure;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar's back button opens the same leave dialog as onBackPressed.
        titleView.setTitle("订单确认");
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        // The following lines dereference sureOrderBean straight away, so the launching intent
        // must carry it under EXTRA_TEMPLATE; "nowBuy" is false when absent.
        sureOrderBean = (SureOrderBean) getIntent().getSerializableExtra(Intent.EXTRA_TEMPLATE);
        isNowBuy = getIntent().getBooleanExtra("nowBuy", false);
        productId = getIntent().getStringExtra("productId");
        quantity = getIntent().getStringExtra("quantity");

        // Selection state starts from the server's defaults before the first draw, which needs the
        // view fields bound by initViews.
        invoiceBean = sureOrderBean.getDefaultInvoiceType();
        selectedCoin = sureOrderBean.getSelectTicket();
        selectedPay = sureOrderBean.getDefaultPay();
        updateView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        buyerNameView = (TextView) findViewById(R.id.buyer_name);
        buyerMobileView = (TextView) findViewById(R.id.buyer_mobile);
        buyerAddressView = (TextView) findViewById(R.id.buyer_address);
        invoiceLabelView = (TextView) findViewById(R.id.invoice_label);
        idCardView = (TextView) findViewById(R.id.id_card);
        useBalanceCheck = (CheckBox) findViewById(R.id.use_balance);
        balanceLabelView = (TextView) findViewById(R.id.balance_label);
        goodsContainer = (LinearLayout) findViewById(R.id.goods_container);
        floatAddressView = (TextView) findViewById(R.id.float_address);
        takeAddressMessageView = findViewById(R.id.take_address_message);
        addressPromptView = (TextView) findViewById(R.id.address_prompt);
        goodsCountView = (TextView) findViewById(R.id.goods_count);
        payContainer = (LinearLayout) findViewById(R.id.pay_container);
        cashCouponLayout = (TitleEditText) findViewById(R.id.cash_coupon_layout);
        couponLayout = (TitleEditText) findViewById(R.id.coupon_layout);
        couponPriceView = (TitleEditText) findViewById(R.id.coupon_price);
        balancePriceView = (TitleEditText) findViewById(R.id.balance_price);
        hmIconPriceView = (TitleEditText) findViewById(R.id.hm_icon_price);
        scrollView = (MyScrollView) findViewById(R.id.location_scrollview);
        commitButton = (Button) findViewById(R.id.commit);

        // Making the scroll view focusable in touch mode and requesting focus gives it the initial
        // focus instead of one of its children.
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();

        findViewById(R.id.go_buy_detail).setOnClickListener(this);
        findViewById(R.id.invoice_layout).setOnClickListener(this);
        cashCouponLayout.setOnClickListener(this);
        addressPromptView.setOnClickListener(this);
        takeAddressMessageView.setOnClickListener(this);
        goodsContainer.setOnClickListener(this);

        // The arrow is added with setCompoundDrawables, which uses the bounds set below instead of
        // the image's own size.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_bank_back_white);
        // Icon size is scaled from Enums.dp100 so the arrow keeps the same proportions on different
        // screens.
        drawable.setBounds(0, 0, (int) (Enums.dp100 * 0.18), (int) (Enums.dp100 * 0.35));
        addressPromptView.setCompoundDrawables(null, null, drawable, null);

    }

    @Override
    public void requestBefore(String tag) {
        super.requestBefore(tag);
        if ("commit_order".equals(tag)) {
            setLoading(true);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Dispatches on the tag the request was sent with.
        switch (result.getTag()) {
            // All five recalculation tags return a full SureOrderBean, so the selections are reset
            // from it and the screen follows the server rather than local guesses.
            case "save_usually_address":
            case "use_account_money":
            case "save_pay_type":
            case "save_coupon":
            case "save_balance":
                sureOrderBean = (SureOrderBean) result.getData();
                selectedCoin = sureOrderBean.getSelectTicket();
                selectedPay = sureOrderBean.getDefaultPay();
                invoiceBean = sureOrderBean.getDefaultInvoiceType();
                updateView();
                break;
            case "commit_order":
                setLoading(false);
                // Flag "1" means the order was saved; the data is then a JSON string holding
                // "cost_item" and "order_rel".
                if (result.getFlag().equals("1")) {
                    final Intent intent = new Intent();
                    String order_price = null, order_rel = null;
                    // If parsing fails the stack trace is printed and both values stay null, yet
                    // the flow carries on with null extras.
                    try {
                        JSONObject jsonObject = new JSONObject((String) result.getData());
                        order_price = jsonObject.getString("cost_item");
                        order_rel = jsonObject.getString("order_rel");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Extras for the result screens; "ship_addr" comes from the app-wide address
                    // that showAddress stored.
                    intent.putExtra(Intent.EXTRA_TEMPLATE, selectedPay.getPay_type());
                    intent.putExtra("order_rel", order_rel);
                    intent.putExtra("order_price", order_price);
                    intent.putExtra("ship_addr", HMApp.getInstance().getAddress().getFullAddress());
                    // Offline payment needs no payment step, so the success screen opens at once
                    // and this screen closes.
                    if (selectedPay.getPay_type().equals(PaymentUtils.PayType.offline.name())) {
                        intent.setClass(this, PaySuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // PaymentUtils and its callback are created on the first online commit and
                        // reused after that.
                        if (paymentUtils == null) {
                            paymentUtils = new PaymentUtils(this).setCallback(new PaymentUtils.PayCallback() {
                                @Override
                                public void onResult(boolean success, String message) {
                                    // A failed payment opens PayFailActivity with the chosen
                                    // channel's display name added.
                                    if (success) {
                                        intent.setClass(OrderSureActivity.this, PaySuccessActivity.class);
                                    } else {
                                        intent.setClass(OrderSureActivity.this, PayFailActivity.class);
                                        intent.putExtra("pay_channel", selectedPay.getPay_name());
                                    }
                                    // The activity finishes first, and the result screen is
                                    // started from a 60 ms CountDownTimer's onFinish, so the
                                    // launch comes after finish has been requested.
                                    finish();
                                    new CountDownTimer(60, 60) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            startActivity(intent);
                                        }
                                    }.start();
                                }
                            });
                        }
                        // order_rel identifies the saved order to the payment step.
                        paymentUtils.pay(order_rel, selectedPay.getPay_type(), false);
                    }
                    // The cart-count sync event is posted on every successful save, offline or
                    // online, before any payment result arrives.
                    BaseResult baseResult = new BaseResult("SHOPCART_COUNT_SYNC");
                    eventBus.post(baseResult);
                } else {
                    // The flag "100504" is answered with the no-stock dialog; any other failure
                    // shows the server's error text.
                    if (result.getFlag().equals("100504")) {
                        showNoStockDialog();
                    } else {
                        MessageUtils.showToast(result.getError());
                    }
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The floating address bar shows only once the scroll passes the top of the goods
                // row and an address text is set; e.g. with the row's top at 400, scrollY 401
                // shows it and scrollY 400 hides it.
                if (scrollY > goodsContainer.getTop()) {
                    if (!StringUtils.isBlank(floatAddressView.getText().toString())) {
                        floatAddressView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                floatAddressView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Redraws the screen from sureOrderBean and the selection fields; the goods and pay rows are
     * cleared first, so repeated calls do not stack views.
     */
    private void updateView() {
        // A blank invoice id shows the invoice description in grey; otherwise the id is copied
        // from the bean's default invoice and the label is left unchanged.
        if (StringUtils.isBlank(invoiceBean.getInvoice_id())) {
            invoiceLabelView.setText(invoiceBean.getInvoiceDesc());
            invoiceLabelView.setTextColor(Color.argb(255, 129, 129, 129));
        } else {
            invoiceBean.setInvoice_id(sureOrderBean.getDefaultInvoiceType().getInvoice_id());
        }

        showAddress(sureOrderBean.getShowAdd());
        refreshPayModes();

        TitleEditText editText = (TitleEditText) findViewById(R.id.original_price);
        // Each amount is formatted with show_money and its first character is given absolute size
        // 12.
        editText.setEditText(StringUtils.applyAbsoluteSizeSpan(String.format(getString(R.string.show_money), sureOrderBean.getTotal_amount()), 0, 1, 12));
        editText = (TitleEditText) findViewById(R.id.cheap_price);
        editText.setEditText(StringUtils.applyAbsoluteSizeSpan(String.format(getString(R.string.show_money), sureOrderBean.getPmt_amount()), 0, 1, 12));
        editText = (TitleEditText) findViewById(R.id.transport_price);
        editText.setEditText(StringUtils.applyAbsoluteSizeSpan(String.format(getString(R.string.show_money), sureOrderBean.getCost_freight()), 0, 1, 12));
        // The same formatted total fills both the total row and the order price at the bottom.
        CharSequence totalMoney = StringUtils.applyAbsoluteSizeSpan(String.format(getString(R.string.show_money), sureOrderBean.getCost_amount()), 0, 1, 12);
        ((TitleEditText) findViewById(R.id.total_price)).setEditText(totalMoney);
        ((TitleEditText) findViewById(R.id.order_price)).setEditText(totalMoney);
        // The coupon and coin rows appear only when the bean reports usable coupons; with none
        // selected the row shows the number of usable coupons in red.
        if (sureOrderBean.haveCanUse()) {
            String couponName;
            if (selectedCoin == null) {
                couponName = String.format(getString(R.string.can_use_params), sureOrderBean.getCanUseTicketNum());
            } else {
                couponName = selectedCoin.getUseCoupon();
            }
            cashCouponLayout.setEditText(StringUtils.applyForegroundSpan(couponName, 0, couponName.length(), getResources().getColor(R.color._F11F2F)));
            cashCouponLayout.setOnClickListener(this);
            cashCouponLayout.setVisibility(View.VISIBLE);
            hmIconPriceView.setContent(sureOrderBean.getUse_hmb(this)).setVisibility(View.VISIBLE);
        } else {
            cashCouponLayout.setOnClickListener(null);
            cashCouponLayout.setVisibility(View.GONE);
            hmIconPriceView.setVisibility(View.GONE);
        }
        // The balance row's listener is removed when the row is hidden; updateBalanceState calls
        // setChecked, and onCheckedChanged ignores that because the box isn't pressed.
        if (sureOrderBean.haveBalance()) {
            useBalanceCheck.setOnCheckedChangeListener(this);
            updateBalanceState(sureOrderBean.is_ye());
            findViewById(R.id.balance_layout).setVisibility(View.VISIBLE);
            balancePriceView.setContent(sureOrderBean.getUse_balance(this)).setVisibility(View.VISIBLE);
        } else {
            useBalanceCheck.setOnCheckedChangeListener(null);
            findViewById(R.id.balance_layout).setVisibility(View.GONE);
            balancePriceView.setVisibility(View.GONE);
        }
        // 一行能显示的商品图片数量
        double goodsSize = (Enums.screenWidth - Enums.dp100 * 1.5) / (int) (Enums.dp100 * 0.55);
        int goodsMax = (int) goodsSize;
        LinearLayout.LayoutParams goodsParams = new LinearLayout.LayoutParams((int) (Enums.dp100 * 0.55), (int) (Enums.dp100 * 0.55));
        goodsParams.setMargins((int) (Enums.dp100 * 0.1), 0, 0, 0);
        goodsContainer.removeAllViews();
        List<ShopcartProductBean> products = sureOrderBean.getProducts();
        ImageView goodView = null;
        // Status "2" products get the shadow layout with an out-of-stock label; others get a plain
        // ImageView inserted at position i.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getStatus().equals("2")) {
                View view = LayoutInflater.from(this).inflate(R.layout.product_shadow, null);
                TextView textView = (TextView) view.findViewById(R.id.stock_small);
                textView.setVisibility(View.VISIBLE);
                textView.setText("无货");
                goodView = (ImageView) view.findViewById(R.id.product_img);
                goodsContainer.addView(view, goodsParams);
            } else {
                goodView = new ImageView(this);
                goodsContainer.addView(goodView, i, goodsParams);
            }
            ImageLoader.loadImageWithTransform(this, goodView, products.get(i).getImage_url(), new RoundedCornersTransform(this, 2), R.mipmap.default_s);
            // The loop stops at the goodsMax-th image when there are more products than fit, or at
            // the last product; e.g. goodsMax 3 and 5 products draw 3 images. The count text is
            // set only at that stop, so an empty list leaves it unchanged.
            if ((i == goodsMax - 1 && products.size() > goodsMax) || (i == products.size() - 1)) {
                goodsCountView.setText(String.format(getString(R.string.all_counts), sureOrderBean.getSelect_num()));
                break;
            }
        }
        // Offline payment labels the button as submitting the order; any other pay type labels it
        // as going to pay.
        commitButton.setText(PaymentUtils.PayType.offline.name().equals(selectedPay.getPay_type()) ? "提交订单" : "去支付");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            // The label updates at once, then the "save_balance" response redraws everything from
            // the server's result.
            updateBalanceState(isChecked);
            if (saveHelper == null) {
                saveHelper = new AccountCartApi(this);
            }
            saveHelper.submitAccountCart("save_balance", selectedPay.getPay_type(), isChecked, getCouponId(), isNowBuy, productId, quantity);
        }
    }

    /**
     * Sets the balance label's text and colour for the used or unused state and keeps the checkbox
     * in step.
     */
    private void updateBalanceState(boolean isYE) {
        if (isYE) {
            balanceLabelView.setTextColor(Color.argb(255, 41, 41, 41));
            balanceLabelView.setText(String.format(getString(R.string.use_account_money), sureOrderBean.getBalance(), sureOrderBean.getCan_use_balance()));
        } else {
            balanceLabelView.setTextColor(Color.argb(255, 129, 129, 129));
            balanceLabelView.setText(String.format(getString(R.string.account_money), sureOrderBean.getBalance(), sureOrderBean.getCan_use_balance()));
        }
        useBalanceCheck.setChecked(isYE);
    }

    /**
     * 更新收货地址
     */
    public void showAddress(AddressBean addressBean) {
        // With no address the add-address prompt shows and the floating bar is hidden; the
        // app-wide address is left as it was.
        if (addressBean == null) {
            takeAddressMessageView.setVisibility(View.GONE);
            addressPromptView.setVisibility(View.VISIBLE);
            floatAddressView.setVisibility(View.GONE);
        } else {
            // Storing the address on HMApp is what commitOrder and the commit response read later.
            HMApp.getInstance().setAddress(addressBean);
            takeAddressMessageView.setVisibility(View.VISIBLE);
            addressPromptView.setVisibility(View.GONE);
            buyerNameView.setText(addressBean.getName());
            buyerMobileView.setText(addressBean.getMobile());
            // The ID-card line shows only when the address has an identity code.
            if (StringUtils.isBlank(addressBean.getIdent_code())) {
                idCardView.setVisibility(View.GONE);
            } else {
                idCardView.setVisibility(View.VISIBLE);
                idCardView.setText(addressBean.getIdent_code());
            }
            buyerAddressView.setText(addressBean.getFullAddress());
            floatAddressView.setText(String.format(getString(R.string.send_address), addressBean.getFullAddress()));
        }
    }

    /**
     * 更新支付方式
     */
    private void refreshPayModes() {
        // Rebuilds one row per pay mode; the check icon follows each mode's isDef_pay flag from
        // the server.
        if (payContainer.getChildCount() > 0) {
            payContainer.removeAllViews();
        }

        for (final PayModes payModes : sureOrderBean.getPay_modes()) {
            View payView = LayoutInflater.from(this).inflate(R.layout.item_pay_layout, payContainer, false);
            ImageView logoView = (ImageView) payView.findViewById(R.id.pay_logo);
            TextView typeView = (TextView) payView.findViewById(R.id.pay_type);
            TextView promptView = (TextView) payView.findViewById(R.id.pay_prompt);
            ImageView checkView = (ImageView) payView.findViewById(R.id.check_box);
            final String type = payModes.getPay_type();
            // The alipay and wxpay types, domestic or forex, show their logo plus the bean's
            // online payment text; offline shows only its own logo.
            if (PaymentUtils.PayType.alipay.name().equals(type) || PaymentUtils.PayType.alipay_forex.name().equals(type)) {
                logoView.setImageResource(R.mipmap.icon_alipay);
                promptView.setText(sureOrderBean.getOnline_payment_copy());
            } else if (PaymentUtils.PayType.wxpay.name().equals(type) || PaymentUtils.PayType.wx_forex.name().equals(type)) {
                logoView.setImageResource(R.mipmap.icon_weinxin_pay);
                promptView.setText(sureOrderBean.getOnline_payment_copy());
            } else if (PaymentUtils.PayType.offline.name().equals(type)) {
                logoView.setImageResource(R.mipmap.icon_arrive_pay);
            }
            typeView.setText(payModes.getPay_name());
            checkView.setImageResource(payModes.isDef_pay() ? R.mipmap.check_positive : R.mipmap.check_negative);
            // Tapping a row sends "save_pay_type" with that mode together with the current balance
            // and coupon choices; the row's check changes only after the response redraws.
            payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveHelper == null) {
                        saveHelper = new AccountCartApi(OrderSureActivity.this);
                    }
                    saveHelper.submitAccountCart("save_pay_type", payModes.getPay_type(), useBalanceCheck.isChecked(), getCouponId(), isNowBuy, productId, quantity);
                }
            });
            payContainer.addView(payView);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by view id.
        switch (v.getId()) {
            case R.id.commit://提交订单
                commitOrder();
                break;
            case R.id.take_address_message://点击收货地址，选择收货地址
                Intent intent2 = new Intent(this, AddressManagerActivity.class);
                intent2.putExtra(Intent.EXTRA_TITLE, 0);
                startActivityForResult(intent2, REQUEST_ADDRESS_MANAGER);
                break;
            case R.id.address_prompt:
                startActivityForResult(new Intent(this, AddressOptionActivity.class).putExtra("channel", 0), REQUEST_ADDRESS_OPTION);
                break;
            case R.id.go_buy_detail://查看购买明细
                Intent buyDetailIntent = new Intent(this, BuyDetailListActivity.class);
                buyDetailIntent.putExtra(Intent.EXTRA_TEMPLATE, sureOrderBean);
                startActivity(buyDetailIntent);
                break;
            case R.id.invoice_layout://修改发票信息
                Intent intent = new Intent(this, OpenInvoiceActivity.class);
                intent.putExtra("Invoice_type", invoiceBean.getType());
                intent.putExtra("Invoice_title", invoiceBean.getFp_title());
                intent.putExtra("Invoice_code", invoiceBean.getTax_code());
                // "not_open" is true when the bean lists no invoice modes, whether the list is
                // null or empty.
                intent.putExtra("not_open", sureOrderBean.getInvoice_modes() == null || sureOrderBean.getInvoice_modes().isEmpty());
                startActivityForResult(intent, REQUEST_INVOICE);
                break;
            case R.id.cash_coupon_layout://优惠券使用
                Intent hmCoinIntent = new Intent(this, HmCoinActivity.class);
                hmCoinIntent.putExtra("channel", "1");
                hmCoinIntent.putExtra("ticketId", sureOrderBean.getTicketId());
                // Passes the current coupon id, or an empty string when none is selected.
                hmCoinIntent.putExtra("ivSid", selectedCoin == null ? "" : selectedCoin.getId());
                startActivityForResult(hmCoinIntent, REQUEST_HM_COIN);
                break;
        }
    }

    private void commitOrder() {
        // Submission needs an address id on the app-wide address; bonded or abroad orders also
        // need an ID card on it.
        if (StringUtils.isBlank(HMApp.getInstance().getAddress().getAddr_id())) {
            MessageUtils.showToast("请填写收货地址");
        } else if (sureOrderBean.isBondedOrder() || sureOrderBean.isAbroad()) {
            if (!HMApp.getInstance().getAddress().haveIDCard()) {
                // Both dialog choices open an address screen whose result only saves the address
                // and recalculates, so the user must press commit again afterwards.
                new AlertDialogBuilder(this).create()
                        .setTitle(getString(R.string.bonded_prompt))
                        .setPositiveButton(getString(R.string.fill_idcard_info), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderSureActivity.this, AddressOptionActivity.class).putExtra(Intent.EXTRA_TEMPLATE, sureOrderBean.getShowAdd());
                                startActivityForResult(intent, REQUEST_ID_CARD_ADDRESS);
                            }
                        }).setNegativeButton(getString(R.string.change_address), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(OrderSureActivity.this, AddressManagerActivity.class);
                        intent2.putExtra(Intent.EXTRA_TITLE, 0);
                        startActivityForResult(intent2, REQUEST_ADDRESS_MANAGER);
                    }
                }).show();
            } else {
                commitOrderStep2();
            }
        } else {
            commitOrderStep2();
        }
    }

    private void commitOrderStep2() {
        // Paying with balance needs a pay password; if none is set the user is sent to set one,
        // and that screen's result opens the password dialog.
        if (sureOrderBean.is_ye() && !UserCookies.isPayPasswordSet()) {
            new AlertDialogBuilder(this).create()
                    .setTitle(getString(R.string.no_set_password))
                    .setPositiveButton(getString(R.string.go_set), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(OrderSureActivity.this, InputVerCodeActivity.class);
                            intent2.putExtra("ver_code_type", 10003);
                            startActivityForResult(intent2, REQUEST_SET_PAY_PASSWORD);
                        }
                    })
                    .setNegativeButton(getString(R.string.deny), null).show();
        } else if (sureOrderBean.is_ye()) {
            showPasswordDialog();
        } else {
            // Without balance the order is saved straight away with the selected pay type and
            // invoice.
            if (commitHelper == null) {
                commitHelper = new OrderSaveApi(this);
            }
            commitHelper.saveOrder(selectedPay.getPay_type(), invoiceBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS_MANAGER:
                case REQUEST_ADDRESS_OPTION:
                case REQUEST_ID_CARD_ADDRESS:
                    if (addressHelper == null) {
                        addressHelper = new AddressApi(this);
                    }
                    // The string returned in EXTRA_TEXT is saved as the usual address along with
                    // the current pay, balance and coupon choices, and the "save_usually_address"
                    // response redraws the screen.
                    addressHelper.saveUsuallyAddress(data.getStringExtra(Intent.EXTRA_TEXT), selectedPay.getPay_type(), useBalanceCheck.isChecked(),
                            getCouponId(), isNowBuy, productId, quantity);
                    break;
                case REQUEST_INVOICE:
                    // Invoice changes stay local until commit; personal and company types show the
                    // label in dark text, any other type in grey.
                    invoiceBean.setType(data.getStringExtra("Invoice_type"));
                    invoiceBean.setFp_title(data.getStringExtra("Invoice_title"));
                    invoiceBean.setTax_code(data.getStringExtra("Invoice_code"));
                    invoiceLabelView.setText(invoiceBean.getInvoiceDesc());
                    if ("personal".equals(invoiceBean.getType()) || "company".equals(invoiceBean.getType())) {
                        invoiceLabelView.setTextColor(Color.argb(255, 41, 41, 41));
                    } else {
                        invoiceLabelView.setTextColor(Color.argb(255, 129, 129, 129));
                    }
                    break;
                case REQUEST_HM_COIN:
                    // The coupon may come back null, which getCouponId sends as an empty id; the
                    // balance flag here is the server's is_ye, not the checkbox.
                    selectedCoin = data.getParcelableExtra("crash_coupon");
                    if (saveHelper == null) {
                        saveHelper = new AccountCartApi(this);
                    }
                    saveHelper.submitAccountCart("save_coupon", selectedPay.getPay_type(), sureOrderBean.is_ye(), getCouponId(), isNowBuy, productId, quantity);
                    break;
                case REQUEST_SET_PAY_PASSWORD:
                    // Reached after a pay password was set, so the order continues straight into
                    // password entry.
                    showPasswordDialog();
                    break;
            }
        }
    }

    /**
     * The entered password is sent with the order through saveOrderWithPwd; dismissing the dialog
     * does nothing further.
     */
    private void showPasswordDialog() {
        new PayPasswordDialog(this
                , new PayPasswordDialog.PasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                if (commitHelper == null) {
                    commitHelper = new OrderSaveApi(OrderSureActivity.this);
                }
                commitHelper.saveOrderWithPwd(selectedPay.getPay_type(), invoiceBean, password);
            }

            @Override
            public void onDismissed() {

            }
        }
        ).show();
    }

    /**
     * 商品无货时提示并返回
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showNoStockDialog() {
        // Does nothing once the activity is destroyed, checked only on API 17 and later where
        // isDestroyed exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
            return;
        if (noStockDialog != null) {
            noStockDialog.show();
        } else {
            // The dialog cannot be cancelled, so its single button, which closes this screen, is
            // the only way out; the prompt and button text depend on isNowBuy.
            noStockDialog = new AlertDialogBuilder(this);
            int promptId;
            String rightName;
            if (isNowBuy) {
                promptId = R.string.no_stock_now_buy;
                rightName = "返回商品详情";
            } else {
                promptId = R.string.no_stock;
                rightName = "返回购物车";
            }
            noStockDialog.create().setCancelable(false)
                    .setTitle(getString(promptId))
                    .setPositiveButton(rightName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 点击返回
     */
    public void showLeaveDialog() {
        // The continue button's listener does nothing itself; only the confirm button finishes the
        // screen.
        if (leaveDialog != null) {
            leaveDialog.show();
        } else {
            leaveDialog = new AlertDialogBuilder(this);
            leaveDialog.create()
                    .setTitle("好货不等人，真的要离开吗?")
                    .setNegativeButton("继续结算", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去意已决", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly and always goes through
        // the leave dialog.
        showLeaveDialog();
    }

    /**
     * Coupon id for requests, with an empty string standing for no coupon.
     */
    private String getCouponId() {
        return selectedCoin == null ? "" : selectedCoin.getId();
    }
}
