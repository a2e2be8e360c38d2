/*
 * Fetches the payment information for an order and hands both success and error results to the
 * view unchanged. The request needs a logged-in user, shows a loading indicator and caches a
 * successful response.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.PayInfoBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class PayInfoApi extends RequestPresenter {
    public PayInfoApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取支付信息
     */
    public void loadPayInfo(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        // The order id is sent under the order_rel key.
        map.put("order_rel", orderId);
        // The fixed tag "get_pay_info" labels every call, whichever order is asked for.
        request.new ApiRequest("services/order/getOrderPayment", "get_pay_info")
                .needLogin(true)
                .params(map)
                .cacheOnSuccess(true)
                .showLoading(true)
                .start(new ResponseHandler<PayInfoBean>() {

                    @Override
                    public void onSuccess(BaseResult<PayInfoBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<PayInfoBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
