/*
 * Sends an SMS verification code request using the caller's parameters as given. Both success and
 * error results are reported to the view through the same callback, so the view must check the
 * result to tell them apart.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class IdentifyCodeApi extends RequestPresenter {
    public IdentifyCodeApi(RequestCallback view) {
        super(view);
    }

    /**
     * 发送短信验证码
     */
    public void sendIdentifyCode(HashMap<String, String> params, String tag) {
        // The caller's tag labels the request, and caching on success is turned on.
        request.new ApiRequest("services/user/sendIdentifyCodeHJK", tag)
                .params(params)
                .cacheOnSuccess(true)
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
