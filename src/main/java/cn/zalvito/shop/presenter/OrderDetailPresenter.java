/*
 * Drives an order detail screen. onCreate reads the order ids from the Bundle and issues two
 * requests at once, one for the order detail and one for express tracking, and onResult routes
 * each reply by its tag to the view or to a new Activity. The detail reply is kept in orderDetail
 * and also chooses which status panel the view shows. Every action handler except the empty
 * onCancel reads orderDetail, so each one needs that reply to have arrived. A cancel reply closes
 * the Activity with RESULT_OK. A back-detail reply opens the after-sales screen, either directly
 * or behind two dialogs.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalvito.shop.activity.AfterSalesActivity;
import cn.zalvito.shop.activity.InvoiceListActivity;
import cn.zalvito.shop.activity.LogisticActivity;
import cn.zalvito.shop.activity.PayOptionActivity;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.api.OrderDetailApi;
import cn.zalvito.shop.api.OrderListApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BackDetailBean;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.OrderDetailBean;
import cn.zalvito.shop.bean.OrderProductBean;
import cn.zalvito.shop.contract.OrderDetailContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OrderDetailPresenter extends BasePresenter implements OrderDetailContract.Presenter {
    private OrderDetailContract.View2 view;
    private Activity activity;
    /**
     * Two OrderDetailApi instances share one callback, so onResult tells their replies apart only
     * by the result tag.
     */
    private OrderDetailApi orderApi, expressApi;
    private OrderListApi orderActionApi;
    private OrderDetailBean orderDetail;
    private LogisticsInfo logisticsInfo;
    /**
     * Comes straight from the Bundle, so onConfirm can use it without the detail reply, while
     * other handlers take the id from orderDetail.
     */
    private String orderId;
    private AfterSaleApi afterSalesApi;

    public OrderDetailPresenter(Context context, RequestCallback callback, OrderDetailContract.View2 view, Activity activity) {
        super(context, callback);
        this.view = view;
        this.activity = activity;
        orderApi = new OrderDetailApi(callback);
        expressApi = new OrderDetailApi(callback);
        orderActionApi = new OrderListApi(callback);
        afterSalesApi = new AfterSaleApi(callback);
    }

    @Override
    public void onCreate(Bundle data) {
        String orderRel = data.getString("order_rel");
        String memberId = data.getString("member_id");
        orderId = data.getString("order_id");
        // When "is_self" is missing, setButtonsVisible gets false.
        view.setButtonsVisible(data.getBoolean("is_self", false));
        orderApi.loadOrderDetail(orderRel, orderId, memberId);
        expressApi.loadOrderExpress(orderId, "get_order_express");
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        // Tags with no case are ignored. Each case casts getData to its own bean, so a payload of
        // the wrong type throws the declared ClassCastException.
        switch (result.getTag()) {
            case "get_order_detail":
                // Stored before the view is updated, so the action handlers can read it later.
                orderDetail = (OrderDetailBean) result.getData();
                updateStatusView(orderDetail);
                view.showDetail(orderDetail);
                break;
            case "get_order_express":
                logisticsInfo = (LogisticsInfo) result.getData();
                view.showLogistics(logisticsInfo);
                break;
            case "cancel_order":
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case "services/order/clickBackDetail":
                BackDetailBean backDetailData = (BackDetailBean) result.getData();
                // The intent is built before the popup check so both branches share it. It reads
                // orderDetail, so the detail reply must have arrived before this one.
                Intent intent = new Intent(activity, AfterSalesActivity.class)
                        .putExtra("back_detail", backDetailData)
                        .putExtra("order_id", orderDetail.getOrder_id());
                // The dialogs appear only when map_pop exists and its Y value equals "Y" exactly.
                // A null backDetailData skips them and starts the screen with a null "back_detail"
                // extra.
                if (backDetailData != null && backDetailData.getMap_pop() != null && "Y".equals
                        (backDetailData.getMap_pop().getY())) {
                    // The first message titles the first dialog and the second fills the follow-up
                    // dialog.
                    confirmRefund(backDetailData.getMap_pop().getPopMsg1(), backDetailData.getMap_pop().getPopMsg2(), intent);
                } else {
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onLoad() {
        // Opens payment options with the order rel as EXTRA_TITLE, plus the ship address and final
        // amount from the loaded detail.
        activity.startActivity(new Intent(activity, PayOptionActivity.class)
                .putExtra(Intent.EXTRA_TITLE, orderDetail.getOrder_rel())
                .putExtra("ship_addr", orderDetail.getShip_addr())
                .putExtra("order_price", orderDetail.getFinal_amount()));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onActionRequest(String action) {
        // The action string is passed through unchanged. A reply tagged "cancel_order" then closes
        // this screen in onResult.
        orderActionApi.cancelOrder(orderDetail.getOrder_id(), orderDetail.getOrder_rel(), action);
    }

    @Override
    public void onConfirm() {
        // logisticsInfo is still null here if the express reply has not arrived yet.
        activity.startActivity(new Intent(activity, LogisticActivity.class)
                .putExtra("order_id", orderId)
                .putExtra("ordIvId", orderDetail.getIv_ord_no())
                .putExtra("createOrderTime", orderDetail.getCreatetime())
                .putExtra(Intent.EXTRA_TEMPLATE, logisticsInfo));
    }

    @Override
    public void onPay() {
        activity.startActivity(new Intent(activity, InvoiceListActivity.class)
                .putExtra(Intent.EXTRA_TEXT, orderDetail.getIv_ord_no()));
    }

    @Override
    public void onProductSelected(OrderProductBean product) {
        // The three trailing values are passed as null. onResult handles the back-detail tag and
        // opens the after-sales screen with the chosen order.
        afterSalesApi.requestBackDetail(product.getProduct_id(), orderDetail.getOrder_id(), null, null, null);
    }

    @Override
    public void onRefund() {
        CustomerServiceHelper.requestCustomerService(getContext(), "2", orderDetail.getOrder_id());
    }

    /**
     * Maps the status string to one view call. A null bean or null status shows an empty error.
     * Example: status "30" with payment "offline" calls showRefundPage, and any other payment
     * calls showCancelDialog. Unlisted statuses show the bean's status flag as the error.
     */
    private void updateStatusView(OrderDetailBean bean) {
        if (bean == null || bean.getStatus() == null) {
            view.showError("");
        } else {
            switch (bean.getStatus()) {
                case "30":
                    if ("offline".equals(bean.getPayment())) {
                        view.showRefundPage();
                    } else {
                        view.showCancelDialog();
                    }
                    break;
                case "50":
                    view.showRefundPage();
                    break;
                case "60":
                    view.showPayPage();
                    break;
                case "70":
                    view.showConfirmDialog();
                    break;
                case "90":
                    String refundStatus = bean.getRefund_status();
                    // The result is three-way: refund status "10" gives false, "20" gives true,
                    // and anything else, null included, gives null.
                    if ("10".equals(refundStatus)) {
                        view.showResult(false);
                    } else if ("20".equals(refundStatus)) {
                        view.showResult(true);
                    } else {
                        view.showResult(null);
                    }
                    break;
                case "100":
                    // With no break, execution falls into default, so showError(statusflag) also
                    // runs after finishPage.
                    view.finishPage();
                    // 继续显示状态标记
                default:
                    view.showError(bean.getStatusflag());
                    break;
            }
        }
    }

    // 退店提示，确认后进入售后页面
    private void confirmRefund(final String content, final String content2, final Intent intent) {
        // The first dialog offers two buttons. "退店" opens a second dialog, and only that dialog's
        // "确定退店" button starts the after-sales intent; its "取消" button only closes it. The "联系客服"
        // button goes to customer service instead.
        new AlertDialogBuilder(getContext()).create()
                .setTitle("\n\n\n" + content + "\n\n")
                .setNegativeButton("退店", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        new AlertDialogBuilder(getContext()).create()
                                .setContent("\n\n\n" + content2 + "\n\n")
                                .setNegativeButton("确定退店", new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        activity.startActivity(intent);
                                    }
                                })
                                .setPositiveButton("取消", new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                    }
                                })
                                .show();
                    }
                })
                .setPositiveButton("联系客服", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // orderDetail is read when the button is clicked, using the same "2"
                        // argument as onRefund.
                        CustomerServiceHelper.requestCustomerService(getContext(), "2", orderDetail.getOrder_id());
                    }
                })
                .show();
    }
}
