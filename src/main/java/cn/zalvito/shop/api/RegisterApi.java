/*
 * Sends a caller-built registration map with requireLogin(true) and the caller's tag, passing a
 * successful UserInfo reply to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UserInfo;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class RegisterApi extends RequestPresenter {

    public RegisterApi(RequestCallback callback) {
        super(callback);
    }

    /**
     * 注册用户
     */
    public void register(HashMap<String, String> params, String tag) {
        request.new ApiRequest("services/user/regist", tag)
                .requireLogin(true)
                .params(params)
                .execute(new ResponseHandler<UserInfo>() {

                    @Override
                    public void onSuccess(BaseResult<UserInfo> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<UserInfo> result) {
                        // Of all failures only flag 100106 is forwarded to the view; any other
                        // error produces no callback.
                        if (result.getFlag().equals("100106")) {
                            getView().responseCallback(result);
                        }
                    }
                });
    }
}
