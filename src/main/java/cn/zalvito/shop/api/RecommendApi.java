/*
 * Loads two kinds of product recommendations: hot sales, and goods related to a given goods id.
 * Both read the list from the goodsInfoList key of the response, clear the line flag on every item
 * and pass non-empty lists to the view. An empty or missing list becomes flag "-3" and goes to an
 * onError that does nothing, so the view gets no callback. In both, caching on success follows
 * isRefresh and no loading indicator is shown.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class RecommendApi extends RequestPresenter {

    public RecommendApi(RequestCallback view) {
        super(view);
    }

    public void loadHotSales(boolean isRefresh) {
        // The parameter map is sent empty.
        HashMap<String, String> map = new HashMap<>();
        // Hot sales use the tag "get_recommend_goods", the same tag CartRecommendApi passes for
        // its recommendations.
        request.new ApiRequest("/services/product/getHotSales", "get_recommend_goods")
                .cacheOnSuccess(isRefresh)
                .params(map)
                .showLoading(false)
                .dataKey("goodsInfoList")
                .start(new ResponseHandler<RecommendProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<RecommendProductBean> result) {
                        if (result.getDatas() != null && !result.getDatas().isEmpty()) {
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                result.getDatas().get(i).setLine(false);
                            }
                            getView().responseCallback(result);
                        } else {
                            result.setFlag("-3");
                            onError(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<RecommendProductBean> result) {
                    }
                });
    }

    public void loadGoodsRecommend(boolean isRefresh, String goodsId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        // No tag is passed here, unlike loadHotSales.
        request.new ApiRequest("/services/product/getGoodsRecommend")
                .cacheOnSuccess(isRefresh)
                .params(map)
                .showLoading(false)
                .dataKey("goodsInfoList")
                .start(new ResponseHandler<RecommendProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<RecommendProductBean> result) {
                        // A null list and an empty list are treated alike.
                        if (result.getDatas() != null && !result.getDatas().isEmpty()) {
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                result.getDatas().get(i).setLine(false);
                            }
                            getView().responseCallback(result);
                        } else {
                            result.setFlag("-3");
                            onError(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<RecommendProductBean> result) {

                    }
                });
    }
}
