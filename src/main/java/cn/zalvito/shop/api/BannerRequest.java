/*
 * Fetches banner images with caching and the loading indicator both turned off, so each call asks
 * the builder for a fresh response without showing a loading indicator.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.bean.BannerBean;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class BannerRequest extends RequestPresenter {
    public BannerRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    public void getBanner() {
        request.new Builder("services/main/getBannerImage", "get_banner")
                .setCacheEnabled(false)
                .setShowLoading(false)
                .execute(new ResponseHandler<BannerBean>() {
                    @Override
                    public void onSuccess(BaseResult<BannerBean> result) {
                        getView().responseCallback(result);
                    }

                    // Failures are dropped: the view gets a callback only on success, and a failed
                    // load produces none.
                    @Override
                    public void onError(BaseResult<BannerBean> result) {
                    }
                });
    }

}
