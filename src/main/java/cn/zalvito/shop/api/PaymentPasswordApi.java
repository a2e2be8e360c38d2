/*
 * Sends a payment-password change with a parameter map built by the caller, passing loadingTag as
 * the builder's second argument. Success and failure both go to the view's responseCallback, so
 * the view tells them apart by the result itself.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 修改支付密码
 */
public class PaymentPasswordApi extends RequestPresenter {

    public PaymentPasswordApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    public void modifyPaymentPassword(HashMap<String, String> params, String loadingTag) {
        request.new RequestBuilder("services/user/modifyPaymentPasswordHJK", loadingTag)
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
