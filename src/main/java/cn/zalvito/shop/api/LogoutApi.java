/*
 * Sends the sign-out request with requireLogin(true) and tag sign_out, forwarding only a
 * successful reply to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class LogoutApi extends RequestPresenter {

    public LogoutApi(RequestCallback callback) {
        super(callback);
    }

    public void logout() {
        request.new ApiRequest("services/user/quit", "sign_out")
                .requireLogin(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    // A failed sign-out reaches no callback.
                    @Override
                    public void onError(BaseResult<String> result) {
                    }
                });
    }
}
