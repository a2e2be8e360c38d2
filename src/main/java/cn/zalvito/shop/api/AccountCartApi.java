/*
 * Submits a cart for checkout and loads a store's checkout cart, delivering SureOrderBean results
 * to the view. Each call builds a string parameter map and starts a request that needs a logged-in
 * user, shows no loading indicator and caches on success. Failures are shown as toasts rather than
 * passed on, so the view only receives results that reached onSuccess.
 */
package cn.zalvito.shop.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;

public class AccountCartApi extends RequestPresenter {
    public AccountCartApi(RequestCallback view) {
        super(view);
    }

    /**
     * 提交结算购物车
     */
    public void submitAccountCart(@NonNull String tag,
                                  @NonNull String payment,
                                  boolean useDeposit,
                                  @NonNull String coupons,
                                  boolean isNowInit,
                                  @Nullable String product_id,
                                  @Nullable String goodNum) {

        HashMap<String, String> params = new HashMap<>();
        params.put("payment", payment);
        // The deposit choice is sent as "Y" or "N" rather than as a boolean.
        params.put("is_ye", useDeposit ? "Y" : "N");
        params.put("use_coupon", coupons);
        // Product id and quantity are read only for an immediate purchase, so they can be null
        // when isNowInit is false.
        if (isNowInit) {
            params.put("btype", "buyNow");
            params.put("product_id", product_id);
            params.put("quantity",goodNum);
        }
        request.new ApiRequest("services/cart/accountCart", tag)
                .params(params)
                .cacheOnSuccess(true)
                .showLoading(false)
                .needLogin(true)
                .start(new ResponseHandler<SureOrderBean>() {

                    @Override
                    public void onSuccess(BaseResult<SureOrderBean> result) {
                        // A response that arrives successfully is still checked: only flag "1"
                        // reaches the view, and any other flag shows the server's error text
                        // instead.
                        if ("1".equals(result.getFlag())) {
                            getView().responseCallback(result);
                        } else {
                            MessageUtils.showToast(result.getError());
                        }
                    }

                    @Override
                    public void onError(BaseResult<SureOrderBean> result) {
                        MessageUtils.showToast(result.getError());
                    }
                });
    }

    public void loadStoreAccountCart(String storeId, String tag) {
        HashMap<String, String> params = new HashMap<>();
        // The store id is sent under the user_id key.
        params.put("user_id", storeId);
        request.new ApiRequest("services/store/cart/accountCart", tag)
                .params(params)
                .needLogin(true)
                .cacheOnSuccess(true)
                .showLoading(false)
                .start(new ResponseHandler<SureOrderBean>() {

                    @Override
                    public void onSuccess(BaseResult<SureOrderBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<SureOrderBean> result) {
                        // Only flag "0" shows a toast; any other error flag is dropped silently
                        // and the view gets no callback.
                        if ("0".equals(result.getFlag())) {
                            MessageUtils.showToast(result.getError());
                        }
                    }
                });
    }
}
