/*
 * Loads the logged-in user's share information, extracts one id from the raw JSON and passes the
 * result to the view; errors are ignored.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoApi extends RequestPresenter {

    public ShareInfoApi(RequestCallback view) {
        super(view);
    }

    public void loadShareInfo() {
        request.new ApiRequest("services/memberShare/getYQDPInfo")
                .showLoading(true)
                .needLogin(true)
                .start(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        JSONObject jsonObject = null;
                        try {
                            // The raw response JSON is parsed directly. The dp_id string under msg
                            // is stored both in AppConfig.emptyUrl and as the result data.
                            jsonObject = new JSONObject(result.getJson());
                            result.setData(AppConfig.emptyUrl = jsonObject.getJSONObject("msg").getString("dp_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {

                    }
                });
    }
}
