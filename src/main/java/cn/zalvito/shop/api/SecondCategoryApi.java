/*
 * Loads the second-level categories and banners under a parent category id and passes successful
 * results to the view. Errors are ignored, so the view hears nothing on failure.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MsgBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

public class SecondCategoryApi extends RequestPresenter {

    public SecondCategoryApi(RequestCallback view) {
        super(view);
    }

    public void loadSecondCategories(String catParentId, final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("catparentid", catParentId);
        // On refresh a loading indicator is shown and cache mode REQUEST_BEFORE_LOAD is used;
        // otherwise REQUEST_AFTER_LOAD is used with no indicator. No tag is given.
        request.new ApiRequest("/services/main/getSecondCategoryAndBannerListHJK")
                .params(map)
                .showLoading(isRefresh)
                .cacheMode(isRefresh ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .start(new ResponseHandler<MsgBean>() {

                    @Override
                    public void onSuccess(BaseResult<MsgBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MsgBean> result) {

                    }
                });
    }
}
