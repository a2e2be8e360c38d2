/*
 * Sends two account-verification calls, an SMS code check and a password recovery, through the
 * inherited request builder. Each method stamps the caller's tag onto the result in both the
 * success and the error handler and passes it to getView().responseCallback, so one view can tell
 * the replies apart by tag.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class AccountVerifyRequest extends RequestPresenter {
    public AccountVerifyRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * 检测验证码是否正确
     */
    public void checkSmsCode(HashMap<String, String> params, final String tag) {
        request.new Builder("services/checkSmsCode", tag)
                .setParams(params)
                .setShowLoading(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // The result carries the caller's tag before it is delivered, and the
                        // error path below does the same, so the view gets both outcomes under one
                        // tag.
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }
                });
    }

    public void findPassword(HashMap<String, String> params, final String tag) {
        // Unlike checkSmsCode, this call asks for no loading indicator.
        request.new Builder("services/user/findPass", tag)
                .setParams(params)
                .setShowLoading(false)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }
                });
    }
}
