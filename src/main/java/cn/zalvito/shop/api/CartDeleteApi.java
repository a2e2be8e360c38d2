/*
 * Deletes one cart entry by product and goods id, sending the three region fields as empty
 * strings. Success and failure both reach the view unchanged.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShopcartBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 删除购物车中商品
 */
public class CartDeleteApi extends RequestPresenter {

    /**
     * A new map replaces this field on every deleteCart call, so it only ever holds the parameters
     * of the latest request.
     */
    private HashMap<String, String> params;

    public CartDeleteApi(RequestCallback view) {
        super(view);
    }

    public void deleteCart(String productId, String goodsId) {
        params = new HashMap<>(5);
        params.put("product_id", productId);
        params.put("goods_id", goodsId);
        // 地区参数传空
        params.put("pvc_id", "");
        params.put("local_id", "");
        params.put("country_id", "");
        // Built without a tag argument, unlike CartEditApi. Error display is on, and both handlers
        // pass the ShopcartBean result straight to the view.
        request.new RequestBuilder("services/cart/deleteCart")
                .showError(true)
                .params(params)
                .execute(new ResponseHandler<ShopcartBean>() {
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
