/*
 * Loads the banner images for promotion position "1" and hands both success and error results to
 * the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetVideoBannerBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

public class VideoBannerApi extends RequestPresenter {
    public VideoBannerApi(RequestCallback view) {
        super(view);
    }

    public void loadVideoBanner(final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("prom_position", "1");
        // On refresh a successful response is cached and REQUEST_BEFORE_LOAD is used; otherwise
        // nothing is cached on success and REQUEST_AFTER_LOAD is used.
        request.new ApiRequest("/services/main/getBannerImageHJK", "get_video_banner")
                .params(map)
                .cacheOnSuccess(isRefresh)
                .cacheMode(isRefresh ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .start(new ResponseHandler<GetVideoBannerBean>() {

                    @Override
                    public void onSuccess(BaseResult<GetVideoBannerBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<GetVideoBannerBean> result) {
                        // Errors reach the view through the same callback as successes, so the
                        // view must check the result's flag.
                        getView().responseCallback(result);
                    }
                });
    }
}
