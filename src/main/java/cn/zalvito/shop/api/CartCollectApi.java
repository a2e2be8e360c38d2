/*
 * Removes an item from the cart-collection list. The item is identified by goods number, goods id
 * and product id, plus the region ids of the app's current address. The tag given at construction
 * is used both as the request's tag and as the marker copied onto successful results. Both success
 * and failure are forwarded to the view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏
 */
public class CartCollectApi extends RequestPresenter {

    /**
     * Replaced with a new map on every call, so it only ever holds the parameters of the latest
     * request.
     */
    private HashMap<String, String> params;
    private String tag;

    public CartCollectApi(RequestCallback requestCallback, String tag) {
        super(requestCallback);
        this.tag = tag;
    }

    public void removeFromCartCollect(String goodsBn, String goodsId, String productId) {
        // Needs at least two area ids; country_id is sent only when exactly three are present and
        // is empty otherwise.
        ArrayList<String> area = HMApp.getInstance().getAddress().getAreaIV_ids();
        params = new HashMap<>(1);
        params.put("goods_bn", goodsBn);
        params.put("goods_id", goodsId);
        params.put("product_id", productId);
        params.put("pvc_id", area.get(0));
        params.put("local_id", area.get(1));
        params.put("country_id", area.size() == 3 ? area.get(2) : "");
        request.new RequestBuilder("services/memberGoods/removeCartCollect", tag)
                .showError(true)
                .params(params)
                .loginRequired(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // Only successful results get the tag set here; error results are
                        // forwarded without this step.
                        result.setTag(tag);
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
