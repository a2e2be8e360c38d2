/*
 * Sends the payment-password setup request with a map and tag built by the caller, forwarding
 * success and failure alike to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class PaymentPasswordApi3 extends RequestPresenter {

    public PaymentPasswordApi3(RequestCallback callback) {
        super(callback);
    }

    /**
     * 设置支付密码
     */
    public void setPaymentPassword(HashMap<String, String> params, String tag) {
        // No requireLogin call is made here, unlike most account requests in this package.
        request.new ApiRequest("services/user/setPaymentPasswordHJK", tag)
                .params(params)
                .execute(new ResponseHandler<String>() {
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
