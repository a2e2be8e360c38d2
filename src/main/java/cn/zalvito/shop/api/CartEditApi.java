/*
 * Changes the quantity of one cart entry, sending the region ids of the app's current address with
 * the product and goods ids. The caller's typeId becomes the request tag. On success a "102706"
 * flag is rewritten to "1" before the result reaches the view.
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
 * 修改商品数量
 */
public class CartEditApi extends RequestPresenter {

    private HashMap<String, String> params;

    public CartEditApi(RequestCallback view) {
        super(view);
    }

    public void editCart(String productId, String goodsId, String quantity, String typeId) {
        // Region ids come from the address held by HMApp. The list must have at least two entries,
        // because indexes 0 and 1 are read without a size check.
        ArrayList<String> areaIV_ids = HMApp.getInstance().getAddress().getAreaIV_ids();
        params = new HashMap<>(5);
        params.put("product_id", productId);
        params.put("goods_id", goodsId);
        params.put("quantity", quantity);
        params.put("pvc_id", areaIV_ids.get(0));
        params.put("local_id", areaIV_ids.get(1));
        // A two-entry list has no third level, so country_id is sent empty. For example, ids [p,
        // c] send "" while [p, c, d] send d. Entries past index 2 are never read.
        params.put("country_id", areaIV_ids.size() == 2 ? "" : areaIV_ids.get(2));
        request.new RequestBuilder("services/cart/editCart", typeId)
                .showError(true)
                .params(params)
                .execute(new ResponseHandler<ShopcartBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopcartBean> result) {
                        // Only this one flag value is rewritten; a success carrying any other flag
                        // reaches the view as received.
                        if ("102706".equals(result.getFlag())) {
                            result.setFlag("1");
                        }
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShopcartBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
