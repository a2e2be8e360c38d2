/*
 * Fetches a URL for a given typeId and parameter string. A success goes to the view; a failure is
 * shown as a toast of the result's error text and never reaches the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;

/**
 * 根据类型获取url，失败时提示错误信息
 */
public class CustomerUrlApi extends RequestPresenter {

    public CustomerUrlApi(RequestCallback view) {
        super(view);
    }

    public void loadJmUrl(String typeId, String params2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("typeId", typeId);
        // The caller's second argument is sent under the key "params", next to typeId.
        map.put("params", params2);
        request.new RequestBuilder("services/Customer/getJmUrl")
                .params(map)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        // On failure the only feedback is this toast; the view's responseCallback
                        // is not called.
                        MessageUtils.showToast(result.getError());
                    }
                });
    }
}
