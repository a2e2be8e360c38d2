/*
 * Fetches the member's cart goods for the current delivery area and passes both success and error
 * results to the view unchanged. Area ids come from the app-wide address, and the request
 * parameters are rebuilt into the cartParams field on every call, so earlier values never carry
 * over.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShopcartBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取购物车里商品
 */
public class CartGoodsApi extends RequestPresenter {

    private HashMap<String, String> cartParams;

    public CartGoodsApi(RequestCallback callback) {
        super(callback);
    }

    public void loadCartGoods(boolean refresh, String giftProductId) {
        // The area id list needs at least two entries; with fewer, get(1) throws
        // IndexOutOfBoundsException.
        ArrayList<String> addressIds = HMApp.getInstance().getAddress().getAreaIV_ids();
        cartParams = new HashMap<>(8);
        cartParams.put("product_id", "");
        cartParams.put("gift_product_id", giftProductId);
        cartParams.put("pvc_id", addressIds.get(0));
        cartParams.put("local_id", addressIds.get(1));
        // A two-entry list has no third level, so country_id is sent as an empty string; with
        // three or more entries the third id is used.
        cartParams.put("country_id", addressIds.size() == 2 ? "" : addressIds.get(2));
        cartParams.put("select_product_id", "");
        request.new Call("services/cart/getCartGoodsByMemberId")
                .showLoading(refresh).params(cartParams).execute(new ResponseHandler<ShopcartBean>() {
            @Override
            public void onSuccess(BaseResult<ShopcartBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<ShopcartBean> result) {
                getView().responseCallback(result);
            }
        });
    }
}
