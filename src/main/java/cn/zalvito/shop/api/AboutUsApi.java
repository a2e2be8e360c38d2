/*
 * Fetches the about-us information and hands it to the view passed in at construction. Success and
 * error results both go through the same responseCallback, so the view must check the result
 * itself to tell them apart.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.bean.AboutUsBean;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class AboutUsApi extends RequestPresenter {

    public AboutUsApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取关于我们的信息
     */
    public void loadAboutUs(String tag) {
        // The caller's tag labels the request, and a successful response is cached.
        request.new ApiRequest("services/aboutUs/getAboutUs", tag)
                .cacheOnSuccess(true)
                .start(new ResponseHandler<AboutUsBean>() {

                    @Override
                    public void onSuccess(BaseResult<AboutUsBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<AboutUsBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
