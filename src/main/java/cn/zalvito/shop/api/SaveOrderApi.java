/*
 * Saves an app order with its chosen payment method and reports both success and error results to
 * the view through the same callback. The cache is not used: nothing is read from it or written to
 * it.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

public class SaveOrderApi extends RequestPresenter {
    public SaveOrderApi(RequestCallback view) {
        super(view);
    }

    /**
     * 保存订单
     */
    public void saveOrder(String orderId, String payment) {
        HashMap<String, String> map = new HashMap<>();
        // The order id is sent under the order_rel key.
        map.put("order_rel", orderId);
        map.put("payment", payment);
        // The payment value is used both as a parameter and as the request tag.
        request.new ApiRequest("services/order/saveAppOrder", payment)
                .params(map)
                .cacheOnSuccess(false)
                .showLoading(false)
                .cacheMode(CacheModle.NO_USE)
                .start(new ResponseHandler<String>() {

                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
