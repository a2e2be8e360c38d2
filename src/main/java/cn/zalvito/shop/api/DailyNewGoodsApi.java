/*
 * Loads one page of daily new goods for a category. The list is read from the productShows key of
 * the response, every item is tagged with item type 1, and the result is passed to the view.
 * Errors are ignored.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetNewGoodsBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;

public class DailyNewGoodsApi extends RequestPresenter {

    private RequestCallback view2;

    public DailyNewGoodsApi(RequestCallback view) {
        super(view);
        view2 = view;
    }

    public void loadDailyNewGoods(final String categoryId, final boolean isRefresh, final String pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("cat_id", categoryId);
        // The sort order parameter is always sent empty.
        map.put("pro_order_by", "");
        // A refresh uses cache mode REQUEST_BEFORE_LOAD and a normal page load uses
        // REQUEST_AFTER_LOAD; how each mode uses the cache is decided in the request layer. No tag
        // is given here.
        request.new ApiRequest("/services/main/getDailyNewGoodsHJK")
                .params(map)
                .dataKey("productShows")
                .cacheMode(isRefresh ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .start(new ResponseHandler<GetNewGoodsBean>() {

                    @Override
                    public void onSuccess(BaseResult<GetNewGoodsBean> result) {
                        // The null check sits in the loop condition, so a missing list skips the
                        // tagging and the result is still delivered.
                        for (int i = 0; result.getDatas() != null && i < result.getDatas().size(); i++) {
                            result.getDatas().get(i).setItemType(1);
                        }

                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<GetNewGoodsBean> result) {

                    }
                });
    }
}
