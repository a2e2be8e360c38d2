/*
 * Sends an SMS verification request signed with a timestamp. The caller's parameter map is changed
 * in place: sendtime and sign are added before the request starts, and both results go to the
 * view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.EncryptUtils;

import java.util.HashMap;

public class SmsApi extends RequestPresenter {
    public SmsApi(RequestCallback view) {
        super(view);
    }


    /**
     * 发送短信验证码
     */
    public void sendSms(HashMap<String, String> params, String tag, String Identify_code) {
        // The same millisecond timestamp is sent as sendtime and used inside the signature, so
        // both must come from this one value.
        String beatnow = String.valueOf(System.currentTimeMillis());
        params.put("sendtime", beatnow);
        // The signature input joins the identify code, the literal "android", the app version
        // code, the timestamp and a fixed suffix; EncryptUtils.encrypt turns it into the sign
        // parameter.
        String sign = Identify_code + "android" + AppInfoUtils.getVersionCode() + beatnow + "SIGN_SALT_PLACEHOLDER";
        params.put("sign", EncryptUtils.encrypt(sign));
        request.new ApiRequest("services/sendSMS", tag)
                .params(params)
                .cacheOnSuccess(true)
                .start(new ResponseHandler<String>() {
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
