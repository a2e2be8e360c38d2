/*
 * Queries stock for a product code in the user's current area, which is taken from the app's
 * stored address. The result is passed to the view only when the tag is "get_goods_stock".
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ProductStackBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductStockApi extends RequestPresenter {

    public ProductStockApi(RequestCallback view) {
        super(view);
    }

    public void loadProductStock(final String tag, String bn) {
        // The area list must have at least two entries, because indexes 0 and 1 are read without a
        // size check.
        ArrayList<String> list = HMApp.getInstance().getAddress().getAreaIV_ids();
        HashMap<String, String> map = new HashMap<>(4);
        map.put("bn", bn);
        map.put("pvc_id", list.get(0));
        map.put("local_id", list.get(1));
        // country_id is filled only when the list has exactly three entries; two entries, or more
        // than three, send an empty string.
        map.put("country_id", list.size() == 3 ? list.get(2) : "");
        request.new ApiRequest("services/product/getProductStock", tag)
                .cacheOnSuccess(true)
                .showLoading(false)
                .params(map)
                .start(new ResponseHandler<ProductStackBean>() {

                    @Override
                    public void onSuccess(BaseResult<ProductStackBean> result) {
                        // Under any other tag the successful result is dropped, and errors are
                        // ignored as well.
                        if ("get_goods_stock".equals(tag)) {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<ProductStackBean> result) {

                    }
                });
    }
}
