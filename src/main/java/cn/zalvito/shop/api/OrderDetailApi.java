/*
 * Fetches one order's detail and logistics for a detail screen: each call posts its parameters
 * through the inherited request object, forwards a success to the view and ignores errors. Each
 * request carries a tag as the second ApiRequest argument, and the express lookup also stamps its
 * caller's tag on the result, so one view can tell apart several answers arriving through the same
 * responseCallback.
 */
package cn.zalvito.shop.api;

import android.support.annotation.Nullable;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.OrderDetailBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class OrderDetailApi extends RequestPresenter {
    public OrderDetailApi(RequestCallback view) {
        super(view);
    }

    /**
     * Sends order_rel and order_id with reload on and no loading indicator; userType goes into
     * neither the parameters nor the request.
     */
    public void loadOrderDetail(String orderRel, String orderId, @Nullable String userType) {
        HashMap<String,String> params = new HashMap<>();
        params.put("order_rel",orderRel);
        params.put("order_id",orderId);
        request.new ApiRequest("services/order/getOrderDetail","get_order_detail")
                .setParams(params)
                .setReload(true)
                .setShowLoading(false)
                .execute(new ResponseHandler<OrderDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<OrderDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<OrderDetailBean> result) {

                    }
                });
    }


    public void loadOrderExpress(String orderId,final String tag) {
        HashMap<String,String> params = new HashMap<>();
        params.put("order_id",orderId);
        // The caller's tag names the request and, in onSuccess, is copied onto the result, because
        // results of several express lookups all arrive at the same responseCallback.
        request.new ApiRequest("services/order/getOrderExp",tag)
                .setParams(params)
                .setReload(false)
                .setShowLoading(false)
                .execute(new ResponseHandler<LogisticsInfo>() {
                    @Override
                    public void onSuccess(BaseResult<LogisticsInfo> result) {
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<LogisticsInfo> result) {

                    }
                });
    }
    public void loadLatelyLogistics() {
        // Needs no parameters; it asks for logistics across orders in one request tagged
        // get_lately_logistics and, like the others, stays silent on failure.
        request.new ApiRequest("services/order/getOrderExpAll","get_lately_logistics")
                .setReload(false)
                .setShowLoading(false)
                .execute(new ResponseHandler<LogisticsInfo>() {
                    @Override
                    public void onSuccess(BaseResult<LogisticsInfo> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<LogisticsInfo> result) {

                    }
                });
    }
}
