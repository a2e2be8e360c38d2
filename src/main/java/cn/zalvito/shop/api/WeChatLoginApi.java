/*
 * Logs in with a WeChat profile map, forwarding both outcomes to the view under wxlogin_user_info
 * with showLoading(false).
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UserInfo;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class WeChatLoginApi extends RequestPresenter {
    public WeChatLoginApi(RequestCallback callback) {
        super(callback);
    }

    public void weChatLogin(Map<String, String> map) {
        HashMap<String, String> params = new HashMap<>();
        // Renames the profile keys for the server: screen_name becomes nickname and
        // profile_image_url becomes headimgurl, while openid and unionid keep their names. A key
        // missing from map yields a null value here rather than an error.
        params.put("openid", map.get("openid"));
        params.put("unionid", map.get("unionid"));
        params.put("nickname", map.get("screen_name"));
        params.put("headimgurl", map.get("profile_image_url"));
        request.new ApiRequest("services/wx/login", "wxlogin_user_info")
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
