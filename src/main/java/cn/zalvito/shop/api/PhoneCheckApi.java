/*
 * Validates a phone number on the server using a caller-built parameter map and tag. Both success
 * and failure results go to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 手机号码合法性验证
 */
public class PhoneCheckApi extends RequestPresenter {

    public PhoneCheckApi(RequestCallback view) {
        super(view);
    }

    /**
     * No keys are added here; the caller's map supplies every parameter, and the tag identifies
     * the response.
     */
    public void checkPhone(HashMap params, String tag) {
        request.new RequestBuilder("services/user/checkPhone", tag).params(params)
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
