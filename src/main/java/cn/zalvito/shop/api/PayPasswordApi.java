/*
 * Checks a payment password by sending the caller's parameter map under the caller's tag. Success
 * and failure are forwarded to the view alike.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 检查支付密码
 */
public class PayPasswordApi extends RequestPresenter {

    public PayPasswordApi(RequestCallback view) {
        super(view);
    }

    /**
     * The map is sent as given and this method adds no keys, so the caller decides every field
     * name and value.
     */
    public void checkPayPassword(HashMap params, String tag) {
        request.new RequestBuilder("services/user/checkPayPasswordHJK", tag).params(params)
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
