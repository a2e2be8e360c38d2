/*
 * Sends account logins for the view: login forwards a caller-built parameter map, while
 * simpleLogin builds name, code and keep itself. Both go out with requireLogin(true) and
 * showLoading(false) and forward success and failure alike to getView().responseCallback, tagged
 * user_login and faster_login.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UserInfo;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class LoginApi extends RequestPresenter {

    public LoginApi(RequestCallback callback) {
        super(callback);
    }

    /**
     * The caller's map is sent as it stands; this method adds no fields of its own.
     */
    public void login(final HashMap<String, String> params) {
        request.new ApiRequest("services/user/login", "user_login")
                .params(params)
                .requireLogin(true)
                .showLoading(false)
                .execute(new ResponseHandler<UserInfo>() {

                    @Override
                    public void onSuccess(BaseResult<UserInfo> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<UserInfo> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    public void simpleLogin(String name, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("code", code);
        // keep is always sent as "1", whatever the caller passes.
        params.put("keep", "1");
        request.new ApiRequest("/services/user/simpleLogin", "faster_login")
                .requireLogin(true)
                .showLoading(false)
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
