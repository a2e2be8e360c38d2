/*
 * Asks the server to unlink the phone number from the current member and returns every result to
 * the view under the caller's tag.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.UserCookies;

import java.util.HashMap;

/**
 * 解除手机号绑定
 */
public class UnlinkMobileApi extends RequestPresenter {

    public UnlinkMobileApi(RequestCallback callback) {
        super(callback);
    }

    public void unlinkMobile(String tag) {
        HashMap<String, String> params = new HashMap<>();
        // The member id always comes from UserCookies, so this acts only on the current member;
        // the key is "memberid" with no underscore, unlike the member_id used by the shop
        // requests.
        params.put("memberid", UserCookies.getMemberId());
        request.new Call("services/wx/unlinkMobile", tag).showLoading(true)
                .params(params).execute(new ResponseHandler<String>() {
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
