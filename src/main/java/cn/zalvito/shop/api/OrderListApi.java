/*
 * Drives paged order lists (the user's own and the team's) and order cancellation for a list
 * screen. The list loaders pass the page number and reload flag to the request layer, send
 * non-empty pages to the view, and on a first-page failure put an empty-state SwitchBean on the
 * pageable view instead of calling back. Cancellation is confirmed by flag "1" and reported to the
 * user with toasts, with the result forwarded only on success.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.bean.TeamOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;

public class OrderListApi extends RequestPresenter {
    private RequestCallback view;

    public OrderListApi(RequestCallback view) {
        super(view);
        this.view = view;
    }

    public void loadOrders(String pageNum, final boolean isReload, HashMap<String, String> params) {
        // The caller's map is changed in place: pageNum is written into it, so a map reused across
        // pages always carries the latest page number.
        params.put("pageNum", pageNum);
        request.new ApiRequest("services/order/getOrderList", "get_order_list")
                .setReload(isReload)
                .setShowLoading(false)
                .setParams(params)
                .setDataKey("orderListS")
                .execute(new ResponseHandler<OrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<OrderBean> result) {
                        // A null list always counts as empty, but an empty list only does so on a
                        // reload; for example with isReload false and zero items the empty page
                        // still goes to the view, while with isReload true it becomes flag "-3"
                        // and the empty state.
                        if (result.getDatas() == null || (result.getDatas().isEmpty() && isReload)) {
                            result.setFlag("-3");
                            onError(result);
                        } else getView().responseCallback(result);

                    }

                    @Override
                    public void onError(BaseResult<OrderBean> result) {
                        // Empty states appear only on a reload and only when a pageable view
                        // exists; the message is the fixed no-orders text for flag "-3" and
                        // otherwise the server's own error text.
                        if (getPageableView() != null && isReload) {
                            SwitchBean switchBean = new SwitchBean(1003)
                                    .setImageId(R.mipmap.order_empty)
                                    .setErrorMsg("-3".equals(result.getFlag()) ? "～您还没有相关订单哦～" : result.getError());
                            getPageableView().showState(switchBean);
                        }
                    }

                });
    }


    public void cancelOrder(String order_id, String order_rel, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("order_rel", order_rel);
        params.put("reason", reason);
        request.new ApiRequest("services/order/cancelOrder", "cancel_order")
                .setReload(false)
                .setShowLoading(true)
                .setParams(params)
                .execute(new ResponseHandler<OrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<OrderBean> result) {
                        // Transport success is not enough: only flag "1" counts as cancelled and
                        // reaches the view; any other flag shows the server error as a toast and
                        // leaves the order list as it was.
                        if ("1".equals(result.getFlag())) {
                            MessageUtils.showToast("取消成功");
                            getView().responseCallback(result);
                        } else MessageUtils.showToast(result.getError());
                    }

                    @Override
                    public void onError(BaseResult<OrderBean> result) {
                        MessageUtils.showToast("订单取消失败，请稍后再试");
                    }
                });

    }

    public void loadTeamOrders(String pageNum, final boolean isReload, String dz_lv) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("dz_lv", dz_lv);
        request.new ApiRequest("services/order/getTeamOrderListNew")
                .setReload(isReload)
                .setShowLoading(false)
                .setParams(params)
                .setDataKey("teamOrderList")
                .execute(new ResponseHandler<TeamOrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<TeamOrderBean> result) {
                        // Unlike loadOrders, an empty team list becomes flag "-3" even on later
                        // pages, though onError only acts on it during a reload.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else getView().responseCallback(result);

                    }

                    @Override
                    public void onError(BaseResult<TeamOrderBean> result) {
                        // On a reload only the "-3" empty case shows the empty state; any other
                        // team-list failure is dropped with no state change, toast or callback.
                        if (getPageableView() != null && isReload) {
                            if ("-3".equals(result.getFlag())) {
                                SwitchBean switchBean = new SwitchBean(1003)
                                        .setImageId(R.mipmap.order_empty)
                                        .setErrorMsg("～您还没有相关订单哦～");
                                getPageableView().showState(switchBean);
                            }
                        }
                    }

                });
    }
}
