/*
 * Binds a mobile number to a WeChat login by sending a caller-built map with requireLogin(true)
 * and showLoading(false), forwarding success and failure to the view under wxlogin_binding_info.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UserInfo;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class WeChatMobileBindApi extends RequestPresenter {

    public WeChatMobileBindApi(RequestCallback callback) {
        super(callback);
    }

    public void bindMobile(HashMap<String, String> params) {
        // This method adds no fields, so the caller's map must already hold everything the
        // endpoint expects.
        request.new ApiRequest("services/wx/bundlingMobile", "wxlogin_binding_info")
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
}
