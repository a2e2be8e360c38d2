/*
 * Drives a team order list. onCreate reads the member level, and each onStatusChanged call loads
 * orders for that status through OrderListApi, passing the level along. onResult forwards the
 * getTeamOrderListNew rows and their page info to the view, and a selected order opens
 * OrderDetailActivity.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.api.OrderListApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.TeamOrderBean;
import cn.zalvito.shop.contract.TeamOrderContract;
import cn.zalvito.shop.net.BaseResult;

public class TeamOrderPresenterImpl extends BasePresenter implements TeamOrderContract.Presenter {
    private TeamOrderContract.View2 view;
    private OrderListApi orderModel;
    /**
     * Stays null when there is no Bundle or no "m_lv" entry, and is passed through unchanged.
     */
    private String memberLevel;

    public TeamOrderPresenterImpl(Context context, RequestCallback host, TeamOrderContract.View2 view) {
        super(context, host);
        this.view = view;
        this.orderModel = new OrderListApi(host);
    }

    @Override
    public void onCreate(Bundle datas) {
        if (datas != null) {
            memberLevel = datas.getString("m_lv");
        }
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/order/getTeamOrderListNew":
                view.showOrders(result.getDatas(), result.getPageInfo());
                break;
        }
    }

    @Override
    public void onStatusChanged(boolean isRefresh, String status) {
        orderModel.loadTeamOrders(status, isRefresh, memberLevel);
    }

    @Override
    public void onOrderSelected(TeamOrderBean order) {
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("order_id", order.getOrder_id());
        intent.putExtra("order_rel", order.getOrder_rel());
        // member_id is sent only when is_myself is "1", and null otherwise; is_self is true only
        // when is_myself is "0".
        intent.putExtra("member_id", "1".equals(order.getIs_myself()) ? order.getMember_id() : null);
        intent.putExtra("is_self", "0".equals(order.getIs_myself()));
        getContext().startActivity(intent);
    }
}
