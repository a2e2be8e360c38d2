/*
 * Drives a member's shop: it loads DZ info and product lists by shop id or by member id, renames
 * the shop, updates the shop sign image, lists, takes off and reorders products, and loads the Dp
 * recommend list and the default sign. Lookups that accept a null id fall back to the current
 * user's token or member id from UserCookies. Listing and taking off post a ProductStatus event on
 * the default EventBus after the view is told. The shop-id product loader and the recommend loader
 * can switch the pageable view to an empty-shop state. Several methods reach the view only on
 * success; some show the server's error text as a toast instead.
 */
package cn.zalvito.shop.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.DefaultSignBean;
import cn.zalvito.shop.bean.ProductStatus;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.bean.ShopProductDetailBean;
import cn.zalvito.shop.bean.ShopRecommendDetailBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺
 */
public class ShopInfoApi extends RequestPresenter {

    public ShopInfoApi(RequestCallback callback) {
        super(callback);
    }

    /**
     * @param dpId 店铺id，为null时使用当前用户的
     */
    public void loadDzInfoByShop(@Nullable String dpId) {
        // With a null dpId, the value from UserCookies.getToken() is sent as dp_id.
        String newDpId = dpId == null ? UserCookies.getToken() : dpId;
        HashMap<String, String> params = new HashMap<>();
        params.put("dp_id", newDpId);
        request.new Call("services/memberShare/getDZinfo").showLoading(true).params(params)
                .execute(new ResponseHandler<ShopInfoBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopInfoBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShopInfoBean> result) {
                        // Only flag "-1" errors are surfaced, as a toast of the server message;
                        // the view gets no callback on any error.
                        if ("-1".equals(result.getFlag())) {
                            MessageUtils.showToast(result.getError());
                        }
                    }
                });
    }

    /**
     * Same endpoint as loadDzInfoByShop but keyed by member_id; a null id falls back to
     * UserCookies.getMemberId(), and errors produce no callback and no toast.
     */
    public void loadDzInfoByMember(@Nullable String memberId) {
        String newMemberId = memberId == null ? UserCookies.getMemberId() : memberId;
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", newMemberId);
        request.new Call("services/memberShare/getDZinfo").showLoading(true).params(params)
                .execute(new ResponseHandler<ShopInfoBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopInfoBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShopInfoBean> result) {
                    }
                });
    }

    /**
     * 更新店铺名称
     */
    public void updateShopName(String dpName) {
        // A null or empty name sends no request and produces no callback, so a caller must not
        // wait for a response in that case.
        if (!TextUtils.isEmpty(dpName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("dp_name", dpName);
            request.new Call("services/tixian/updateDianpuMingcheng").showLoading(true).params(params)
                    .execute(new ResponseHandler<String>() {
                        @Override
                        public void onSuccess(BaseResult<String> result) {
                            getView().responseCallback(result);
                        }

                        @Override
                        public void onError(BaseResult<String> result) {

                        }
                    });
        }
    }

    /**
     * @param dpId 店铺id，为null时使用当前用户的
     */
    public void loadDpProductsByShop(@Nullable String dpId) {
        // A null dpId falls back to the token, as in loadDzInfoByShop; this loader also passes
        // refresh(true), which loadDpProductsByMember does not.
        String newDpId = dpId == null ? UserCookies.getToken() : dpId;
        HashMap<String, String> params = new HashMap<>();
        params.put("dp_id", newDpId);
        request.new Call("services/memberShare/getDpProductList").showLoading(true).params(params)
                .refresh(true).execute(new ResponseHandler<ShopProductDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopProductDetailBean> result) {
                        // The view gets the result first; then a null or empty list switches the
                        // pageable view to state 1003 with the empty-shop message and image, while
                        // a non-empty list leaves the state alone.
                        getView().responseCallback(result);
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            getPageableView().showState(new SwitchBean(1003)
                                    .setErrorMsg("～您还没有上架商品～")
                                    .setImageId(R.mipmap.shop_empty));
                        }
                    }

                    @Override
                    public void onError(BaseResult<ShopProductDetailBean> result) {

                    }
                });
    }

    /**
     * Takes no shop or member id, sends no parameters and does not call showLoading, unlike the
     * other shop loaders here.
     */
    public void loadDpRecommend(boolean showEmpty) {
        // showEmpty also drives refresh. When showEmpty is true, an empty or missing list
        // switches to the empty-shop page.
        request.new Call("services/main/getDpRecommendHJK").refresh(showEmpty)
                .execute(new ResponseHandler<ShopRecommendDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopRecommendDetailBean> result) {
                        getView().responseCallback(result);
                        if (showEmpty && (result.getDatas() == null || result.getDatas().isEmpty())) {
                            getPageableView().showState(new SwitchBean(1003)
                                    .setErrorMsg("～您还没有上架商品～")
                                    .setImageId(R.mipmap.shop_empty));
                        }
                    }

                    @Override
                    public void onError(BaseResult<ShopRecommendDetailBean> result) {

                    }
                });
    }

    /**
     * @param memberId 会员id，为null时使用当前用户的
     */
    public void loadDpProductsByMember(@Nullable String memberId) {
        // A null memberId falls back to UserCookies.getMemberId(); an empty list gets no special
        // state here, unlike loadDpProductsByShop.
        String newMemberId = memberId == null ? UserCookies.getMemberId() : memberId;
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", newMemberId);
        request.new Call("services/memberShare/getDpProductList").showLoading(true).params(params)
                .execute(new ResponseHandler<ShopProductDetailBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopProductDetailBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ShopProductDetailBean> result) {

                    }
                });
    }

    /**
     * 商品陈列
     */
    public void setGoodsExhibit(String goodsId, String productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("product_id", productId);
        request.new Call("services/main/setGoodsExhibitHJK").showLoading(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                // Only flag "1" counts as listed: the view is told first and ProductStatus(true)
                // is posted after it. Any other flag goes to onError, whose body is empty, so
                // neither the view nor event subscribers hear of it.
                if ("1".equals(result.getFlag())) {
                    getView().responseCallback(result);
                    EventBus.getDefault().post(new ProductStatus(true));
                } else {
                    onError(result);
                }
            }

            @Override
            public void onError(BaseResult<String> result) {

            }
        });
    }

    /**
     * 商品下架
     */
    public void setGoodsTakenOff(String goodsId, String productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("product_id", productId);
        request.new Call("services//main/setGoodsTakenOffHJK").showLoading(true).params(params)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // Any successful response counts regardless of flag; the view is called
                        // before ProductStatus(false) is posted, and errors are shown as a toast
                        // of the server message.
                        getView().responseCallback(result);
                        EventBus.getDefault().post(new ProductStatus(false));
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        MessageUtils.showToast(result.getError());
                    }
                });
    }

    /**
     * 保存商品排序
     */
    public void saveGoodsOrder(@Nullable List<ShopProductDetailBean> productList, @Nullable List<ShopProductDetailBean> removeList) {
        HashMap<String, String> params = new HashMap<>();
        // A null list leaves productList out entirely, while an empty list sends "[]"; removeList
        // below follows the same rule.
        if (productList != null) {
            JSONArray productJson = new JSONArray();
            for (ShopProductDetailBean itemBean : productList) {
                JSONObject itemJson = new JSONObject();
                // A JSONException skips only the current item; the remaining items are still added
                // and sent.
                try {
                    itemJson.put("goods_id", itemBean.getGoods_id());
                    itemJson.put("product_id", itemBean.getProduct_id());
                    productJson.put(itemJson);
                } catch (JSONException e) {
                }
            }
            // Each entry becomes an object with goods_id and product_id, kept in list order, and
            // the whole array goes out as one JSON string; two products give a two-element array.
            params.put("productList", productJson.toString());
        }

        if (removeList != null) {
            JSONArray itemArray = new JSONArray();
            for (ShopProductDetailBean itemBean : removeList) {
                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("goods_id", itemBean.getGoods_id());
                    itemJson.put("product_id", itemBean.getProduct_id());
                    itemArray.put(itemJson);
                } catch (JSONException e) {
                }
            }
            params.put("removeList", itemArray.toString());
        }

        request.new Call("services/user/setGoodsOrderHJK").params(params).showLoading(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // Success and error both go to the view, so the receiver has to read the
                        // flag to tell them apart.
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 更新店招
     */
    public void updateShopImage(String imageUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dp_zp_url", imageUrl);
        // The view hears only of success; a failure shows the server's error text as a toast
        // instead.
        request.new Call("services/user/updateDzImage").showLoading(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                MessageUtils.showToast(result.getError());
            }
        });
    }

    public void loadDianzhao() {
        // Loads a DefaultSignBean; only successful results reach the view.
        request.new Call("services/tixian/getDianzhao").showLoading(true)
                .execute(new ResponseHandler<DefaultSignBean>() {
                    @Override
                    public void onSuccess(BaseResult<DefaultSignBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<DefaultSignBean> result) {
                    }
                });
    }
}
