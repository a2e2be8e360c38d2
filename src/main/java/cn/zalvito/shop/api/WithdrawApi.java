/*
 * Submits a withdrawal: the method maps its arguments onto the server's field names, encrypts the
 * payment password and forwards both outcomes, as WithDrawBean results, to the view under the
 * withdraw tag.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.WithDrawBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.EncryptUtils;

import java.util.HashMap;

public class WithdrawApi extends RequestPresenter {
    public WithdrawApi(RequestCallback callback) {
        super(callback);
    }

    public void saveWithdraw(String price, String type, String describe, String bankNum, String bankId1, String bankId2, String paymentPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_price", price);
        params.put("tx_type", type);
        params.put("describe", describe);
        params.put("bank_name", bankNum);
        params.put("card_id", bankId1);
        params.put("bank_id", bankId2);
        // Only the payment password goes through EncryptUtils.encrypt; amount, type, description
        // and card values are sent as given.
        params.put("paymentPassword", EncryptUtils.encrypt(paymentPassword));
        request.new ApiRequest("services/tixian/saveTixian", "withdraw")
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<WithDrawBean>() {

                    @Override
                    public void onSuccess(BaseResult<WithDrawBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<WithDrawBean> result) {
                        // Failures are forwarded as well, so the view receives the error result of
                        // a rejected withdrawal, not only success.
                        getView().responseCallback(result);
                    }
                });
    }

}
