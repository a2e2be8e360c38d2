/*
 * Sends a caller-built parameter map to the payment password endpoint under a caller-chosen tag
 * and returns every outcome to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 设置支付密码
 */
public class PaymentPasswordApi2 extends RequestPresenter {

    public PaymentPasswordApi2(RequestCallback callback) {
        super(callback);
    }

    public void setPaymentPassword(HashMap<String,String> params,String tag) {
        // The map goes out as given; this class adds no fields of its own, so the caller must
        // supply every parameter the endpoint needs.
        request.new Call("services/user/setPaymentPasswordHJK", tag).params(params)
                .execute( new ResponseHandler<String>() {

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
