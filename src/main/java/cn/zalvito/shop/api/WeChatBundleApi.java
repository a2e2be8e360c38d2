/*
 * Queries the WeChat binding state of the logged-in account under a caller-chosen tag and forwards
 * both success and failure, as WeChatStateBean results, to getView().responseCallback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.WeChatStateBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class WeChatBundleApi extends RequestPresenter {

    public WeChatBundleApi(RequestCallback callback) {
        super(callback);
    }

    public void loadWeChatBundleStatus(String tag) {
        // The tag is the only input; no parameters are sent.
        request.new ApiRequest("services/wx/getWxBundleStatus", tag)
                .requireLogin(true)
                .execute(new ResponseHandler<WeChatStateBean>() {

                    @Override
                    public void onSuccess(BaseResult<WeChatStateBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<WeChatStateBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
