/*
 * Backs an order list screen. One query map is sent with every page load, and onCreate must run
 * before the first onStatusChanged so the Bundle's filters are already in it. List loads go
 * through orderApi, while order actions go through a second OrderListApi built on a separate
 * callback, so their replies reach different handlers. Row handlers open payment, logistics or the
 * order detail screen, and the detail screen is started with startActivityForResult request code
 * 0.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.activity.LogisticActivity;
import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.activity.PayOptionActivity;
import cn.zalvito.shop.api.OrderListApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.contract.OrderListContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class OrderListPresenter extends BasePresenter implements OrderListContract.Presenter {
    private OrderListContract.View2 view;
    private Activity activity;
    private OrderListApi orderApi, orderActionApi;
    /**
     * Seeded with source = "1". onCreate's putAll overwrites matching keys, so a "source" entry in
     * the Bundle's map replaces the seed.
     */
    protected HashMap<String, String> queryParams;

    public OrderListPresenter(Context context, RequestCallback callback, OrderListContract
            .View2 view, Activity activity, RequestCallback actionCallback) {
        super(context, callback);
        this.view = view;
        this.activity = activity;
        orderApi = new OrderListApi(callback);
        orderActionApi = new OrderListApi(actionCallback);
        queryParams = new HashMap<>();
        queryParams.put("source", "1");
    }

    @Override
    public void onCreate(Bundle data) {
        if (data != null) {
            // When data is present, its "map" entry must be a serializable map, or putAll gets
            // null. The cast is unchecked, so values of the wrong type surface only where they are
            // read.
            queryParams.putAll((Map<String, String>) data.getSerializable("map"));
            if (data.getBoolean("only_self", false)) {
                // "flag" is added only when only_self is true and is never removed afterwards.
                queryParams.put("flag", "1");
            }
        }
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "get_order_list":
                view.showOrders(result.getDatas(), result.getPageInfo());
                break;
        }
    }

    @Override
    public void onStatusChanged(boolean isRefresh, String status) {
        // The same map goes out with every status and refresh request, so the filters set in
        // onCreate apply to each page.
        orderApi.loadOrders(status, isRefresh, queryParams);
    }

    @Override
    public void onOrderSelected(OrderBean order) {
        getContext().startActivity(new Intent(getContext(), PayOptionActivity.class)
                .putExtra(Intent.EXTRA_TITLE, order.getOrder_rel())
                .putExtra("ship_area", order.getShip_area())
                .putExtra("ship_addr", order.getShip_addr())
                .putExtra("order_price", order.getFinal_amount()));
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onOrderAction(OrderBean order, String action) {
        orderActionApi.cancelOrder(order.getOrder_id(), order.getOrder_rel(), action);
    }

    @Override
    public void onCancel(OrderBean order) {
        getContext().startActivity(new Intent(getContext(), LogisticActivity.class)
                .putExtra("ordIvId", order.getIv_ord_no())
                .putExtra("createOrderTime", order.getCreatetime())
                .putExtra("order_id", order.getOrder_id()));
    }

    @Override
    public void onConfirm(OrderBean order) {
        // The extras use the keys OrderDetailPresenter.onCreate reads. member_id is set only when
        // is_myself is "1", and is_self is true only when it is "0". For example, "1" sends the
        // member id with is_self false.
        activity.startActivityForResult(new Intent(getContext(), OrderDetailActivity.class)
                        .putExtra("order_id", order.getOrder_id())
                        .putExtra("order_rel", order.getOrder_rel())
                        .putExtra("member_id", "1".equals(order.getIs_myself()) ? order.getMember_id() : null)
                        .putExtra("is_self", "0".equals(order.getIs_myself()))
                , 0);
    }
}
