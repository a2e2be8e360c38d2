/*
 * Sends a voice SMS verification request for a phone number and hands both success and error
 * results to the view through the same callback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class VoiceSmsApi extends RequestPresenter{
    public VoiceSmsApi(RequestCallback view) {
        super(view);
    }
    /**
     * 发送语音短信验证码
     */
    public void sendVoiceSms(String phone,String tag) {
        HashMap<String,String> map=new HashMap<String, String>();
        // bizuntcd is always "5005" here; the caller supplies only the mobile number and the tag.
        map.put("bizuntcd","5005");
        map.put("mobile",phone);
        // A successful response is cached.
        request.new ApiRequest("services/sendVoiceSMS",tag)
                .params(map)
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
