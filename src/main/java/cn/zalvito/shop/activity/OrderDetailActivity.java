/*
 * Shows one order's details: recipient, amounts, invoice, products, gifts, the latest logistics
 * entry and a payment countdown, with buttons that depend on the order's state. initViews binds
 * the views and hides the pay, logistics and cancel buttons. initData sets up the adapters,
 * creates the presenter and, through onNetworkChanged, has it load the order from the intent
 * extras. Server results arrive in responseCallback and go to the presenter, which calls back into
 * showDetail, showLogistics and the status methods to fill the page. Button taps go back to the
 * presenter, the cancel button by way of a reason dialog.
 */
package cn.zalvito.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.contract.OrderDetailContract;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ExpressInfoBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.OrderActivityListBean;
import cn.zalvito.shop.bean.OrderDetailBean;
import cn.zalvito.shop.bean.OrderGiftGoodBean;
import cn.zalvito.shop.bean.OrderProductBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.presenter.OrderDetailPresenter;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.ListLayout;
import cn.zalvito.shop.widget.OrderStatusView;
import cn.zalvito.shop.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view. It renders what the presenter passes in and forwards user
 * actions to it.
 */
public class OrderDetailActivity extends CompereBaseActivity implements View.OnClickListener, OrderDetailContract.View2 {

    private OrderStatusView statusView;
    private TextView shipName;
    private TextView shipMobile;
    private TextView shipIdNumber;
    private TextView shipAddr;
    private TextView productAmount;
    private TextView discountAmount;
    private TextView payment;
    private TextView freight;
    private TextView balanceCost;
    private TextView hmCoin;
    private TextView payAmount;
    private TextView invoiceType;
    private TextView invoiceHead;
    private TextView invoiceDetail;
    private TextView invoiceStatus;
    private View balanceCostLayout;
    private View hmCoinLayout;
    private ListLayout goodsList;
    private ListLayout giftList;
    private TextView orderTime;

    private View buttonLayout;
    private TextView goPay;
    private TextView cancelOrder;
    private TextView deleteOrder;
    private TextView checkLogistics;


    private TextView flowMessage;
    private TextView flowTime;


    /**
     * Kept as fields so that showDetail can replace the rows of the goods list and the order-level
     * gift list each time the order is loaded.
     */
    private ListLayout.Adapter<OrderProductBean> goodsAdapter;
    private ListLayout.Adapter<OrderActivityListBean> giftAdapter;

    /**
     * Created in initData before the first onNetworkChanged call. Every click handler and callback
     * below dereferences it.
     */
    private OrderDetailPresenter presenter;

    @Override
    protected void initViews() {
        super.initViews();
        statusView = (OrderStatusView) findViewById(R.id.order_status);
        shipName = (TextView) findViewById(R.id.ship_name);
        shipMobile = (TextView) findViewById(R.id.ship_mobile);
        shipIdNumber = (TextView) findViewById(R.id.ship_id_number);
        shipAddr = (TextView) findViewById(R.id.ship_addr);
        productAmount = (TextView) findViewById(R.id.product_amount);
        discountAmount = (TextView) findViewById(R.id.discount_amount);
        payment = (TextView) findViewById(R.id.payment);
        freight = (TextView) findViewById(R.id.freight);
        balanceCost = (TextView) findViewById(R.id.balance_cost);
        hmCoin = (TextView) findViewById(R.id.hm_coin);
        payAmount = (TextView) findViewById(R.id.pay_amount);
        invoiceType = (TextView) findViewById(R.id.invoice_type);
        invoiceHead = (TextView) findViewById(R.id.invoice_head);
        invoiceDetail = (TextView) findViewById(R.id.invoice_detail);
        invoiceStatus = (TextView) findViewById(R.id.invoice_status);

        goPay = (TextView) findViewById(R.id.go_pay);
        cancelOrder = (TextView) findViewById(R.id.cancel_order);
        deleteOrder = (TextView) findViewById(R.id.delete_order);
        checkLogistics = (TextView) findViewById(R.id.check_logistics);

        flowMessage = (TextView) findViewById(R.id.flow_message);
        flowTime = (TextView) findViewById(R.id.flow_time);

        balanceCostLayout = findViewById(R.id.balance_cost_layout);
        hmCoinLayout = findViewById(R.id.hm_coin_layout);
        goodsList = (ListLayout) findViewById(R.id.goods_list);
        giftList = (ListLayout) findViewById(R.id.gift_list);
        orderTime = (TextView) findViewById(R.id.order_time);

        buttonLayout = findViewById(R.id.button_layout);

        // These start hidden. Only showDetail and the status methods further down make them
        // visible again, once the presenter knows the order state.
        goPay.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);

        goPay.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        checkLogistics.setOnClickListener(this);
        invoiceStatus.setOnClickListener(this);

        // The whole logistics row shares this listener, so tapping it does the same as tapping the
        // check-logistics button.
        findViewById(R.id.logistic_layout).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each product row shows its image, name, spec, price and count, plus its own nested list
        // of activity entries. The row's tap and return actions depend on flags in the bean.
        goodsList.setAdapter(goodsAdapter = new ListLayout.Adapter<OrderProductBean>(R.layout.item_order_goods) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void bindView(final int position, final OrderProductBean product, View itemView) {

                // The first row hides its dotted divider, so dividers appear only between rows.
                if (position == 0) {
                    View dotted = itemView.findViewById(R.id.dotted);
                    dotted.setVisibility(View.GONE);
                } else {
                    View dotted = itemView.findViewById(R.id.dotted);
                    dotted.setVisibility(View.VISIBLE);
                }


                ImageView goodsImage = (ImageView) itemView.findViewById(R.id.goods_image);
                TextView goodsName = (TextView) itemView.findViewById(R.id.goods_name);
                TextView goodsStandards = (TextView) itemView.findViewById(R.id.goods_standards);
                TextView goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
                TextView goodsCount = (TextView) itemView.findViewById(R.id.goods_count);
                View returnGoods = itemView.findViewById(R.id.return_goods);
                ListLayout giftList = (ListLayout) itemView.findViewById(R.id.goods_gift_list);
                ImageLoader.loadImageWithTransform(OrderDetailActivity.this, goodsImage, product.getUrl(), new RoundedCornersTransform(OrderDetailActivity.this, 2), R.mipmap.default_s);
                goodsName.setText(product.getName());
                goodsStandards.setText(product.getGg());
                // The price is formatted by StringUtils.formatYuanPrice with a second argument of
                // 0. The count is shown with an "x" prefix, so 3 becomes "x3".
                goodsPrice.setText(StringUtils.formatYuanPrice(product.getPrice(), 0));
                goodsCount.setText("x" + product.getNums());

                // Each bind creates a fresh adapter for the row's nested list. The product's act
                // list must be non-null, because isEmpty is called on it directly.
                ListLayout.Adapter<OrderActivityListBean> giftAdapter = new GiftAdapter();
                giftList.setAdapter(giftAdapter);
                giftAdapter.setData(product.getAct_list());
                giftList.setVisibility(product.getAct_list().isEmpty() ? View.GONE : View.VISIBLE);
                // The return action appears only when canBack is exactly "Y". A tap hands the
                // product to presenter.onProductSelected.
                returnGoods.setVisibility("Y".equals(product.getCanBack()) ? View.VISIBLE : View.GONE);

                // if_dlb 为 Y 的商品不可点击跳转到商品详情
                if ("Y".equals(product.getIf_dlb())) {
                    // Clearing the listener means a tap on this row does nothing.
                    itemView.setOnClickListener(null);
                } else {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail page receives the product's bn, goods id and name in a
                            // ProductDetailData under the "detaildata" extra.
                            ProductDetailData detailData = new ProductDetailData(product.getBn());
                            detailData.setGoodsId(product.getGoods_id());
                            detailData.setProductName(product.getName());
                            startActivity(new Intent(OrderDetailActivity.this, ProductDetailActivity.class)
                                    .putExtra("detaildata", detailData));
                        }
                    });
                }

                returnGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onProductSelected(product);
                    }
                });
            }
        });
        // The same GiftAdapter type draws both this order-level list and the per-product nested
        // lists.
        giftList.setAdapter(giftAdapter = new GiftAdapter());

        // The activity is passed as all four constructor arguments.
        presenter = new OrderDetailPresenter(this, this, this, this);
        // This triggers the first load. It must come after the presenter is assigned, or
        // onNetworkChanged would dereference null.
        onNetworkChanged(true);

        titleView.setTitle("订单详情");
        // The right title button and the call_gm views in onClick both lead to presenter.onRefund.
        titleView.setRightBtn(R.mipmap.icon_gm, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onRefund();
            }
        });
    }

    @Override
    public void showDetail(final OrderDetailBean bean) {
        // A timer from an earlier load is cancelled first, so only one timer at a time rewrites
        // the pay button's text.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new OrderCountdownTimer(bean);
        countdownTimer.start();


        statusView.setIvOrdNo(bean.getIv_ord_no());
        shipName.setText(bean.getShip_name());
        shipMobile.setText(bean.getShip_mobile());
        shipIdNumber.setText(bean.getIdent_code());
        shipAddr.setText(bean.getShip_addr());
        payment.setText(bean.getPaymentdesc());
        // 商品总额
        productAmount.setText("¥" + bean.getTotal_amount());
        // 优惠
        discountAmount.setText("¥" + bean.getPmt_order());
        // 运费
        freight.setText("¥" + bean.getCost_freight());
        // 余额
        balanceCost.setText("¥" + bean.getCan_use_balance());
        // hmb
        hmCoin.setText("¥" + bean.getUse_hmb());
        // 实付
        payAmount.setText("¥" + bean.getFinal_amount());
        // 下单时间
        orderTime.setText(bean.getCreatetime());

        statusView.setMsg(bean.getStatusflag());

        // When is_myself is "0", cancel and the button bar are shown only if is_cancel is "Y".
        // Otherwise their visibility is left as it was. Any other is_myself value hides the whole
        // button bar.
        if ("0".equals(bean.getIs_myself())) {
            // 可取消时显示取消订单
            if ("Y".equals(bean.getIs_cancel())) {
                cancelOrder.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getIdent_code())) {
            shipIdNumber.setVisibility(View.GONE);
        } else {
            shipIdNumber.setVisibility(View.VISIBLE);
        }

        String can_use_balance = bean.getCan_use_balance();

        // The balance row is hidden when the value is null, "", "0" or "0.00". Any other string,
        // such as "5.00", shows it. The hmb row below follows the same rule.
        if (can_use_balance == null || can_use_balance.equals("") || can_use_balance.equals("0") || can_use_balance.equals("0.00")) {
            balanceCostLayout.setVisibility(View.GONE);
        } else {
            balanceCostLayout.setVisibility(View.VISIBLE);
        }

        String use_hmb = bean.getUse_hmb();

        if (use_hmb == null || use_hmb.equals("") || use_hmb.equals("0") || use_hmb.equals("0.00")) {
            hmCoinLayout.setVisibility(View.GONE);
        } else {
            hmCoinLayout.setVisibility(View.VISIBLE);
        }

        // For an invoiced order, the status chip is a tappable green "view invoice" button when
        // tax_fp_open_status is the string "true". Otherwise it is a grey, non-clickable "being
        // issued" label. Colours are opaque ARGB values.
        if (bean.is_tax()) {
            invoiceType.setText(bean.getTaxOpenDesc());
            invoiceHead.setText(bean.getTax_company());
            invoiceDetail.setText("明细");

            if ("true".equals(bean.getTax_fp_open_status())) {
                invoiceStatus.setText("查看发票");
                invoiceStatus.setTextColor(0xff0bb600);
                invoiceStatus.setBackgroundResource(R.drawable.stroke_theme_red_50r);
                invoiceStatus.setClickable(true);
            } else {
                invoiceStatus.setText("发票开具中");
                invoiceStatus.setTextColor(0xff818181);
                invoiceStatus.setBackgroundResource(R.drawable.stroke_f3f4f5_50r);
                invoiceStatus.setClickable(false);
            }
            invoiceStatus.setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_head_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_detail_layout).setVisibility(View.VISIBLE);
        } else {
            // Without an invoice, only the type text stays, reading "no invoice". The chip, the
            // head row and the detail row are hidden.
            invoiceType.setText("不开发票");
            invoiceStatus.setVisibility(View.GONE);
            findViewById(R.id.invoice_head_layout).setVisibility(View.GONE);
            findViewById(R.id.invoice_detail_layout).setVisibility(View.GONE);
        }

        // The gift title and list visibility follow the raw act list. The separator line further
        // down follows the flattened list instead. For example, a single entry with bat_id "20"
        // and an empty gift goods list shows the gift section but hides the line.
        if (bean.getAct_list() == null || bean.getAct_list().isEmpty()) {
            findViewById(R.id.gift_text).setVisibility(View.GONE);
            findViewById(R.id.gift_list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.gift_text).setVisibility(View.VISIBLE);
            findViewById(R.id.gift_list).setVisibility(View.VISIBLE);
        }

        goodsAdapter.setData(bean.getProducts());
        // Inside this method, the local name giftList hides the ListLayout field of the same name.
        // The view itself is reached through findViewById(R.id.gift_list) above.
        List<OrderActivityListBean> giftList = new ArrayList<>();

        // Entries with bat_id 20, 32, 21 or 22 are not listed as they are. Each gift good inside
        // them becomes its own row, carrying the activity name and the good's unit name. Every
        // other entry is added unchanged. A null getAct_list() adds nothing, as the check above
        // allows; every entry must have a non-null bat_id and, for those four ids, a non-null gift
        // goods list.
        if (bean.getAct_list() != null) for (OrderActivityListBean bean_: bean.getAct_list() ) {
            if (!bean_.getBat_id().equals("20")&&!bean_.getBat_id().equals("32")
                    &&!bean_.getBat_id().equals("21")&&!bean_.getBat_id().equals("22") ){

                giftList.add(bean_);
            }else {
                for (OrderGiftGoodBean b : bean_.getGiftGoodsList()){
                    OrderActivityListBean b_ = new OrderActivityListBean();
                    b_.setBat_name(bean_.getBat_name());
                    b_.setInfoa_name(b.getUnit_nm());
                    giftList.add(b_);
                }
            }
        }
        // The flattened rows replace whatever the order-level gift adapter held from the previous
        // load.
        giftAdapter.setData(giftList);
        findViewById(R.id.line_goods_gift).setVisibility(giftList.isEmpty() ? View.GONE : View.VISIBLE);

    }

    @Override
    public void showLogistics(LogisticsInfo info) {
        // Only the first express entry is shown. A null or empty list leaves the previous text in
        // place.
        ArrayList<ExpressInfoBean> exp_info = info.getExp_info();
        if (exp_info != null && exp_info.size() > 0) {
            ExpressInfoBean infoBean = exp_info.get(0);
            flowMessage.setText(infoBean.getStatus_desc());
            flowTime.setText(infoBean.getYmd());
        }

    }


    @Override
    public void setLoading2(boolean loading) {

    }

    /**
     * Recreated by every showDetail call and cancelled there before being replaced.
     */
    private OrderCountdownTimer countdownTimer;

    /**
     * Drives the "去支付" label once per second from the countdown stored in the order bean. The
     * countdown is given in seconds.
     */
    public class OrderCountdownTimer extends CountDownTimer {
        /**
         * The bean's countdown is changed in place on every tick, so after showDetail returns the
         * bean also carries the remaining time.
         */
        private OrderDetailBean bean;

        /**
         * @param bean countdown 单位为秒
         */
        private OrderCountdownTimer(OrderDetailBean bean) {
            // The total span is one second longer than the countdown, with a one-second interval.
            // For example, a countdown of 125 gives 126000 ms.
            super(bean.getCountdown() * 1000 + 1000, 1000l);
            this.bean = bean;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // reduceCountdown runs before formatting, so the label shows the value as it stands
            // after that call.
            bean.reduceCountdown();
            goPay.setText("去支付 " + formatCountdown(bean.getCountdown()));
        }

        @Override
        public void onFinish() {
        }

        /**
         * Produces minutes and zero-padded seconds: 125 gives "2:05" and 60 gives "1:00". Minutes
         * are not capped, so 3725 gives "62:05". Zero or a negative value gives an empty string,
         * leaving only "去支付 " on the button.
         */
        private CharSequence formatCountdown(int countdown) {
            if (countdown <= 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(countdown / 60).append(":");
            int tmp = countdown % 60;
            if (tmp < 10) {
                builder.append(0);
            }
            builder.append(tmp);
            return builder.toString();
        }
    }

    @Override
    public void onNetworkChanged(boolean available) {
        super.onNetworkChanged(available);
        // Each call reloads the order from the same intent extras. The first call happens from
        // initData.
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Every network result goes straight to the presenter, which decides which show method to
        // call.
        presenter.onResult(result);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_pay:
                presenter.onLoad();
                break;

            case R.id.cancel_order:
                // The reason picked from the four fixed options ("wrong recipient info",
                // "add/remove items", "too expensive", "no longer want it") is passed to
                // presenter.onActionRequest. Nothing is sent until a reason is chosen.
                SingleChoiceDialog<String> dialog = new SingleChoiceDialog<String>(this, "订单取消原因") {
                    @Override
                    public void onItemSelected(String s) {
                        presenter.onActionRequest(s);
                    }
                }.setItems(Arrays.asList("收件信息有误", "增加/删除商品", "价格太贵了", "不想买了"));
                dialog.show();

                break;
            case R.id.delete_order:
                presenter.onCancel();
                break;
            // The invoice chip only reaches this case while it is clickable, that is, when the
            // invoice has been issued.
            case R.id.invoice_status:
                presenter.onPay();
                break;
            // This case falls through, so the button and the logistics row both call
            // presenter.onConfirm.
            case R.id.check_logistics:
                // 查看物流
            case R.id.logistic_layout:
                presenter.onConfirm();
                break;
            case R.id.call_gm_text:
            case R.id.call_gm_img:
                presenter.onRefund();
                break;
        }
    }

    @Override
    public void setButtonsVisible(boolean visible) {
        buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showResult(Boolean isRefund) {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        if (isRefund == null) {
            statusView.setStatus(OrderStatusView.Status.CANCELED);
            checkLogistics.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else if (isRefund) {
            statusView.setStatus(OrderStatusView.Status.CANCELED_REFUND);
            checkLogistics.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            statusView.setStatus(OrderStatusView.Status.CANCELED_NOT_REFUND);
            checkLogistics.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayPage() {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.COMPLETED);
    }

    @Override
    public void showCancelDialog() {
        goPay.setVisibility(View.VISIBLE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.TO_BE_PAID);
    }

    @Override
    public void showRefundPage() {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.PENDING_DELIVERY);
    }

    @Override
    public void showConfirmDialog() {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.TO_BE_RECEIVED);
    }

    @Override
    public void finishPage() {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.REJECT);
    }

    @Override
    public void showError(String msg) {
        goPay.setVisibility(View.GONE);
        deleteOrder.setVisibility(View.GONE);
        checkLogistics.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        statusView.setStatus(OrderStatusView.Status.CANCELED);
    }

    /**
     * Static, so it holds no reference to the activity and can be created from inside the goods
     * adapter as well. Each row shows an activity name and an item name.
     */
    public static class GiftAdapter extends ListLayout.Adapter<OrderActivityListBean> {

        GiftAdapter() {
            super(R.layout.item_gift_detail);
        }

        @Override
        public void bindView(int position, OrderActivityListBean bean, View itemView) {
            TextView batName = (TextView) itemView.findViewById(R.id.gift_bat_name);
            TextView name = (TextView) itemView.findViewById(R.id.gift_name);
            batName.setText(bean.getBat_name());
            name.setText(bean.getInfoa_name());
        }
    }
}
