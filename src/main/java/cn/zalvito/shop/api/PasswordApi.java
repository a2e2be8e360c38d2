/*
 * Runs two account checks: verifying the login password together with a char code, and checking a
 * phone number with parameters the caller supplies. Each uses a fixed tag, no progress indicator
 * and showError(true). Only successful results reach the view, since both error handlers are
 * empty.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class PasswordApi extends RequestPresenter {

    public PasswordApi(RequestCallback requestCallback) {
        super(requestCallback);
    }


    /**
     * The password and char code are copied into the map unchanged with no local validation, so
     * empty strings are sent as they are.
     */
    public void checkPassword(String password, String charCode){
        HashMap<String, String> params = new HashMap<>();
        params.put("login_password", password);
        params.put("char_code", charCode);
        request.new RequestBuilder("services/user/checkPassword", "check_password")
                .params(params)
                .showProgress(false)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                             @Override
                             public void onSuccess(BaseResult<String> result) {
                                 getView().responseCallback(result);
                             }

                             @Override
                             public void onError(BaseResult<String> result) {
                             }
                         }
                );
    }

    /**
     * The caller owns the parameter map and its keys; this method adds nothing to it.
     */
    public void checkPhone(HashMap<String, String> params) {
        request.new RequestBuilder("services/user/checkPhone", "update_phone_number")
                .params(params)
                .showProgress(false)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                             @Override
                             public void onSuccess(BaseResult<String> result) {
                                 getView().responseCallback(result);
                             }

                             @Override
                             public void onError(BaseResult<String> result) {
                             }
                         }
                );
    }
}
