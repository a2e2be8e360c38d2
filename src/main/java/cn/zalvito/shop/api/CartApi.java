/*
 * Adds a product to the cart, sending the product id, goods id and quantity together with region
 * ids taken from the app's current address. A success toast and the view callback happen only when
 * the reply's flag is not "102706". The error handler is empty, so failures get nothing here
 * beyond the builder's showError(true) setting.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CartApi extends RequestPresenter {
    public CartApi(RequestCallback requestCallback) {
        super(requestCallback);
    }


    public void addToCart(String goodsId, String productId, String quantity, String carttype, String tag) {
        // The address must carry at least two area ids, used as pvc_id and local_id. A third
        // becomes country_id; any other list size sends an empty country_id.
        ArrayList<String> area = HMApp.getInstance().getAddress().getAreaIV_ids();

        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("goods_id", goodsId);
        params.put("quantity", quantity);
        params.put("pvc_id", area.get(0));
        params.put("local_id", area.get(1));
        params.put("country_id", area.size() == 3 ? area.get(2) : "");
        params.put("carttype", carttype);

        request.new RequestBuilder("services/cart/addCart", tag)
                .params(params)
                .showError(true)
                .showProgress(false)
                .execute(new ResponseHandler<ProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<ProductBean> result) {
                        // A flag of "102706" ends the call silently, with no toast and no callback
                        // to the view.
                        if (!result.getFlag().equals("102706")) {
                            MessageUtils.showCustomToast(R.layout.toast_custom_layout, "添加购物车成功");
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<ProductBean> result) {
                    }
                });
    }
}
