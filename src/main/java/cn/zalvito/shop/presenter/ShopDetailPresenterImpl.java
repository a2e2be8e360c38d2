/*
 * Drives a shop detail page. onCreate first restores state from the launch Bundle: user status,
 * shop info, product list and optional overrides for the logo, sign and name. Whatever is missing
 * is fetched through ShopInfoApi requests. Replies come back through onResult, keyed by request
 * tag, and update the cached shopInfo and productList before the view is refreshed. onSecondAction
 * stores the id and key of a product being taken off, and onResult reads and clears them when the
 * take-off reply arrives.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.bean.ShopProductDetailBean;
import cn.zalvito.shop.bean.ShopRecommendDetailBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.contract.ShopDetailContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;

import java.io.Serializable;
import java.util.List;

public class ShopDetailPresenterImpl extends BasePresenter implements ShopDetailContract.Presenter {

    private ShopDetailContract.View2 view;
    private PageView host;

    /**
     * Set from getUserStatus() in the constructor; onCreate may replace it with a "user_status"
     * value from the Bundle. It decides between showContent and showEmpty, and whether
     * showProducts also requests recommendations.
     */
    private Enums.UserStatus userStatus;
    private ShopInfoBean shopInfo;
    private List<ShopProductDetailBean> productList;
    private List<ShopRecommendDetailBean> recommendList;

    /**
     * Three separate ShopInfoApi instances, all built on the same host, so their replies all reach
     * the same callback.
     */
    private ShopInfoApi shopModel;
    private ShopInfoApi productModel;
    private ShopInfoApi buyerModel;

    /**
     * Set by onSecondAction and consumed and nulled by the take-off case of onResult.
     */
    private String pendingTakeOffId;
    private String pendingTakeOffKey;

    public ShopDetailPresenterImpl(Context context, PageView host, ShopDetailContract.View2 view) {
        super(context, host);
        this.view = view;
        this.host = host;
        shopModel = new ShopInfoApi(host);
        productModel = new ShopInfoApi(host);
        buyerModel = new ShopInfoApi(host);
        userStatus = getUserStatus();
    }

    @Override
    public void onCreate(Bundle datas) {
        // 初始化
        if (datas == null) datas = new Bundle();

        // 状态
        Serializable temp = datas.getSerializable("user_status");
        if (temp instanceof Enums.UserStatus) {
            userStatus = (Enums.UserStatus) temp;
        }

        if (userStatus == Enums.UserStatus.SELLER) {
            view.showContent();
        } else {
            view.showEmpty();
        }

        // 基本信息
        temp = datas.getSerializable("shop_info");
        if (temp instanceof ShopInfoBean) {
            shopInfo = (ShopInfoBean) temp;
            // A bean without a dp_id counts as absent, so it falls through to the network branch
            // below.
            if (shopInfo.getDp_id() == null) shopInfo = null;
        }

        if (shopInfo == null) {
            // 无信息，去网络获取
            String shopId = datas.getString("shop_id");
            // With no "shop_id" extra, the token from UserCookies is used as the shop id.
            if (shopId == null) shopId = UserCookies.getToken();
            shopModel.loadDzInfoByShop(shopId);
            // A local bean gives the later steps a non-null object to read the dp_id from and to
            // apply overrides to; onResult replaces it entirely when the getDZinfo reply arrives.
            shopInfo = new ShopInfoBean(shopId);
        }

        // 商品列表
        temp = datas.getSerializable("product_list");
        if (temp != null) {
            // Any non-null serializable under "product_list" is taken as the product list without
            // checking its element type.
            productList = (List<ShopProductDetailBean>) temp;
        }

        if (productList == null) {
            // 无商品列表，去网络获取
            productModel.loadDpProductsByShop(shopInfo.getDp_id());
        } else {
            showProducts(true, productList);
            // A restored but empty list shows state 1003 with the empty-shelf message and image.
            if (productList.isEmpty()) {
                host.showState(new SwitchBean(1003)
                        .setErrorMsg("～您还没有上架商品～")
                        .setImageId(R.mipmap.shop_empty));
            }
        }

        // 更新变量
        String temp2 = datas.getString("logo_url");
        // Overrides apply only when the string is non-empty, and they live only on the current
        // shopInfo object, which a later getDZinfo reply replaces.
        if (!TextUtils.isEmpty(temp2)) {
            shopInfo.setDp_log_url(temp2);
        }
        temp2 = datas.getString("sign_url");
        if (!TextUtils.isEmpty(temp2)) {
            shopInfo.setDp_zp_url(temp2);
        }
        temp2 = datas.getString("shop_name");
        if (!TextUtils.isEmpty(temp2)) {
            shopInfo.setDp_name(temp2);
        }

        view.showInfo(shopInfo);
    }

    @Override
    public void onAction(String actionCode, String payload) {

    }

    @Override
    public void onSecondAction(String actionCode, String payload) {
        // 下架
        pendingTakeOffId = actionCode;
        pendingTakeOffKey = payload;
        productModel.setGoodsTakenOff(actionCode, payload);
    }

    @Override
    public void onThirdAction(String actionCode, String payload) {
        // 分享
        ShareDialog.createProduct((Activity) getContext(), actionCode, payload).show();
    }

    @Override
    public void onLoad() {
        // 分享
        ShareDialog.createShop((Activity) getContext()).show();
    }

    @Override
    public void onRequest(boolean isRefresh) {
        // 重新载入
        productModel.loadDpProductsByShop(shopInfo.getDp_id());
    }

    @Override
    public void onItems(List<ShopProductDetailBean> result) {

    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        // Requests are matched by tag string; tags not listed here are ignored.
        switch (result.getTag()) {
            case "services/memberShare/getDZinfo":
                shopInfo = (ShopInfoBean) result.getData();
                view.showInfo(shopInfo);
                break;

            case "services/memberShare/getDpProductList":
                productList = result.getDatas();
                showProducts(true, productList);
                break;

            case "services/main/getDpRecommendHJK":
                recommendList = result.getDatas();
                view.showRecommends(recommendList);
                break;

            case "services//main/setGoodsTakenOffHJK":
                // The view receives the stored id and key, and then they are cleared so a later
                // reply cannot reuse them.
                view.showError(pendingTakeOffId, pendingTakeOffKey);
                pendingTakeOffId = null;
                pendingTakeOffKey = null;

                Activity activity = (Activity) getContext();
                new ShelfStatusPopup(activity, 200)
                        .setSettingEnabled(false)
                        .setNumberText((String) result.getData())
                        .showAnimated();

                // After a take-off, the empty-shelf state is shown if the cached product list has
                // no entries.
                if (productList.isEmpty()) {
                    host.showState(new SwitchBean(1003)
                            .setErrorMsg("～您还没有上架商品～")
                            .setImageId(R.mipmap.shop_empty));
                }
                break;
        }
    }

    /**
     * Buyers also trigger a recommendation load; the flag is true when the list is null or empty.
     * For example, an empty list leads to loadDpRecommend(true).
     */
    private void showProducts(boolean isRefresh, List<ShopProductDetailBean> result) {
        view.showItems(isRefresh, result);
        if (userStatus == Enums.UserStatus.BUYER) {
            buyerModel.loadDpRecommend(result == null || result.isEmpty());
        }
    }


}
