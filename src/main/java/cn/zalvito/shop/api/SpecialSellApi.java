/*
 * Loads one special-sale entry by id and gives the view every result, success or error.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetSpecialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

/**
 * 今日特卖
 */
public class SpecialSellApi extends RequestPresenter {

    public SpecialSellApi(RequestCallback callback) {
        super(callback);
    }

    public void loadTodaySales(String specialId, boolean useCache) {
        HashMap<String, String>  params = new HashMap<>();
        params.put("st_id", specialId);
        // The single useCache flag drives refresh, showLoading and the cache mode together: true
        // picks CacheModle.REQUEST_BEFORE_LOAD and false picks REQUEST_AFTER_LOAD, so a caller
        // cannot choose one setting without the others.
        request.new Call("/services/main/getTodaySalesInfoHJK","special_sell")
                .params(params).refresh(useCache).showLoading(useCache)
                .cacheMode(useCache ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .execute(new ResponseHandler<GetSpecialBean>() {
            @Override
            public void onSuccess(BaseResult<GetSpecialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<GetSpecialBean> result) {
                getView().responseCallback(result);
            }
        });
    }
}
