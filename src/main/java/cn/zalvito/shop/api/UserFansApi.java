/*
 * Calls the unpaid-order check endpoint and passes a successful result, parsed as GetUserFans, to
 * the view under the tag "get_user_fans". Errors are ignored, and nothing is cached on success.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetUserFans;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class UserFansApi extends RequestPresenter {

    public UserFansApi(RequestCallback view) {
        super(view);
    }

    public void loadUserFans() {
        // The map stays empty, so the request sends no parameters of its own.
        HashMap<String, String> params = new HashMap<>();
        request.new ApiRequest("/services/wx/checkUnPayDLBOrder", "get_user_fans")
                .params(params)
                .cacheOnSuccess(false)
                .start(new ResponseHandler<GetUserFans>() {
                    @Override
                    public void onSuccess(BaseResult<GetUserFans> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<GetUserFans> result) {

                    }
                });
    }
}
