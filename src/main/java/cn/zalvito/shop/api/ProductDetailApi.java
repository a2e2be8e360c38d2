/*
 * Loads one product by its bn code with the loading indicator on, forwarding the ProductBean
 * result to the view except for a success carrying flag 102003. Errors are ignored.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.StringUtils;

import java.util.HashMap;

public class ProductDetailApi extends RequestPresenter {
    public ProductDetailApi(RequestCallback view) {
        super(view);
    }

    public void loadProductDetail(String bn,String cattype) {
        HashMap<String,String> params = new HashMap<>();
        params.put("bn",bn);
        // cattype is optional: when it is blank the key is left out of the request altogether, not
        // sent empty.
        if(!StringUtils.isBlank(cattype)){
            params.put("cattype",cattype);
        }
        request.new ApiRequest("services/product/getProduct","get_product_detail")
                .setParams(params)
                .setShowLoading(true)
                .setReload(false)
                .execute(new ResponseHandler<ProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<ProductBean> result) {
                        // A success whose flag is "102003" is swallowed; every other success flag
                        // reaches the view.
                        if(!result.getFlag().equals("102003"))
                            getView().responseCallback(result);
                    }
                    @Override
                    public void onError(BaseResult<ProductBean> result) {

                    }
                });
    }
}
