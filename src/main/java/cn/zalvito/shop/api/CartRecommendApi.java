/*
 * Loads recommended products for the cart or for an icon section and passes non-empty lists to the
 * view. An empty or missing list is turned into flag "-3" and routed to onError, which does
 * nothing, so the view gets no callback in that case.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

public class CartRecommendApi extends RequestPresenter {

    public CartRecommendApi(RequestCallback view) {
        super(view);
    }

    public void loadCartRecommend(boolean isRefresh, String scId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sc_id", scId);
        // A blank scId selects the cart recommendation endpoint, and any other value selects the
        // icon endpoint; sc_id is put in the map either way.
        String url = StringUtils.isBlank(scId) ? "/services/main/getCartRecommendProductListHJK" : "/services/main/getIconRecommendProductsHJK";
        request.new ApiRequest(url, "get_recommend_goods")
                .cacheOnSuccess(isRefresh)
                .params(map)
                .showLoading(false)
                .start(new ResponseHandler<RecommendProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<RecommendProductBean> result) {
                        if (result.getDatas() != null && !result.getDatas().isEmpty()) {
                            // Every product's line flag is cleared before the result is delivered.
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
