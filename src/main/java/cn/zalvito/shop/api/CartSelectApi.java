/*
 * Selects or deselects cart goods on the server for the current delivery area, optionally narrowed
 * to one product or one group. selectCartGoods is the no-group shortcut, and both paths end in one
 * request. That request's result reaches the view on success and on error, after a set of flag
 * codes is folded into "1".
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
 * 选中或取消选中购物车商品
 */
public class CartSelectApi extends RequestPresenter {

    public CartSelectApi(RequestCallback callback) {
        super(callback);
    }

    /**
     * @param productId 商品ID，为null时不传
     * @param isSelectType 是否选中
     */
    public void selectCartGoods(String productId, String isSelectType) {
        // A null groupType makes the request leave group_type out entirely.
        selectCartGoodsWithGroup(productId, isSelectType, null);
    }

    /**
     * @param productId 商品ID，为null时不传
     * @param isSelectType 是否选中
     * @param groupType 商品分组类型，为null时不传
     */
    public void selectCartGoodsWithGroup(String productId, String isSelectType, String groupType) {
        ArrayList<String> addressIds = HMApp.getInstance().getAddress().getAreaIV_ids();
        HashMap<String, String> params = new HashMap<>();
        // Null optional arguments are left out of the map rather than sent as empty values.
        if (productId != null) {
            params.put("product_id", productId);
        }
        if (groupType != null) {
            params.put("group_type", groupType);
        }
        params.put("is_select_type", isSelectType);
        // Same area mapping as the cart list request: indexes 0 and 1 are required, and country_id
        // falls back to "" when the list has exactly two entries.
        params.put("pvc_id", addressIds.get(0));
        params.put("local_id", addressIds.get(1));
        params.put("country_id", addressIds.size() == 2 ? "" : addressIds.get(2));
        request.new Call("services/cart/whetherSelectCart").showLoading(true).params(params)
                .execute(new ResponseHandler<ShopcartBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopcartBean> result) {
                        // These six flag values are rewritten to "1" before the view gets the
                        // result, so the view sees them the same as flag "1"; any other flag
                        // passes through as it is.
                        if ("102703".equals(result.getFlag())
                                || "102704".equals(result.getFlag())
                                || "102705".equals(result.getFlag())
                                || "102707".equals(result.getFlag())
                                || "102708".equals(result.getFlag())
                                || "102709".equals(result.getFlag())) {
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
