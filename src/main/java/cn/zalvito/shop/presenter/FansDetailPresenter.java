/*
 * Shows one follower's details and orders. onCreate stores the member id from the bundle, onLoad
 * requests the detail, and onStatusChanged requests the orders filtered by status. onResult routes
 * each response by tag to showDetail or showOrders. Selecting an order opens its detail screen,
 * with extras chosen by whether the order is marked as the user's own.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.activity.OrderDetailActivity;
import cn.zalvito.shop.api.FansRequest;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansDetailBean;
import cn.zalvito.shop.bean.FansOrderBean;
import cn.zalvito.shop.contract.FansContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.HashMap;
import java.util.List;

public class FansDetailPresenter extends BasePresenter implements FansContract.Presenter {
    protected HashMap<String, String> params;
    private FansContract.View2 view;
    private FansRequest detailModel;
    /**
     * Two request objects share the same callback, so onResult tells their responses apart only by
     * tag.
     */
    private FansRequest orderModel;
    private String memberId;

    public FansDetailPresenter(Context context, RequestCallback callback, FansContract.View2 view) {
        super(context, callback);
        this.view = view;
        detailModel = new FansRequest(callback);
        orderModel = new FansRequest(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;

        // Both loads send this id, so onCreate must run before onLoad and onStatusChanged.
        memberId = bundle.getString("fans_member_id");
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()){
            case "services/tixian/getFensiDetail":
                FansDetailBean fansDetailBean = (FansDetailBean) result.getData();
                view.showDetail(fansDetailBean);
                break;
            case "services/tixian/getFensiOrderList":
                List<FansOrderBean> fansOrderBeans = result.getDatas();
                // The paging info goes along with the list so the view can tell which page it
                // received.
                view.showOrders(fansOrderBeans, result.getPageInfo());
                break;
        }
    }

    @Override
    public void onLoad() {
        detailModel.getFansDetail(memberId);
    }

    @Override
    public void onStatusChanged(boolean refresh, String status) {
        // status filters the order list, and refresh is passed through unchanged.
        orderModel.getFansOrders(memberId, status, refresh);
    }

    @Override
    public void onOrderSelected(FansOrderBean fansOrderBean) {
        // If is_myself is "1", member_id is the order's member and is_self is false. If it is "0",
        // member_id is null and is_self is true. Any other value gives null and false.
        getContext().startActivity(new Intent(getContext(), OrderDetailActivity.class)
                .putExtra("order_id", fansOrderBean.getOrder_id())
                .putExtra("order_rel", fansOrderBean.getOrder_rel())
                .putExtra("member_id", "1".equals(fansOrderBean.getIs_myself()) ? fansOrderBean.getMember_id() : null)
                .putExtra("is_self", "0".equals(fansOrderBean.getIs_myself())));
    }
}
