/*
 * Runs a product detail screen. onIntent must come first to set bn and channelType. onRequest then
 * loads the detail, the stock or both, and each reply, routed by tag in onResult, calls
 * refreshNorms. refreshNorms builds the spec selector only once both product and stock are
 * present. The selector writes the chosen spec into norms and the option map into normsMap, and
 * the spec dialog, add-to-cart and buy-now paths read them. loadState makes a combined
 * detail-and-stock reload wait for both replies before rebuilding.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalvito.shop.activity.LoginWayActivity;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.api.AccountCartApi;
import cn.zalvito.shop.api.CartApi;
import cn.zalvito.shop.api.FavoriteApi;
import cn.zalvito.shop.api.ProductDetailApi;
import cn.zalvito.shop.api.ProductStockApi;
import cn.zalvito.shop.api.RecommendApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.ChoiceItemBean;
import cn.zalvito.shop.bean.KeyBean;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ProductNorms;
import cn.zalvito.shop.bean.ProductStackBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.contract.ProductContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.ChoiceSelector;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AddressSelectDialog;
import cn.zalvito.shop.widget.ChoiceGoodsDialog;
import cn.zalvito.shop.widget.ShareDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductDetailPresenter extends BasePresenter implements ProductContract
        .Presenter {
    private ProductContract.View2 view;
    private String goodsId;
    private String bn, channelType;
    private ProductBean product;
    private ProductNorms norms;
    private ProductStackBean productStock;
    private ChoiceSelector normsHelper;
    /**
     * Kept as text. It starts at "1", follows the dialog's count changes, and onCollect resets it.
     */
    private String quantity = "1";
    /**
     * -1 means idle. onRequest sets 100 when it loads both detail and stock, each of the two
     * replies adds one, and refreshNorms skips at 100 and 101. Example: 100, then the detail reply
     * makes 101 and is skipped, then the stock reply makes 102, which rebuilds and resets to -1.
     */
    private int loadState = -1;
    private LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> normsMap;
    private ChoiceGoodsDialog normsDialog;
    private CartApi cartApi;
    private ProductDetailApi productDetailApi;
    private ProductStockApi goodsStockApi;
    private FavoriteApi attentionApi;
    private AccountCartApi payApi;
    /**
     * Passed to onRequest on the first refreshNorms only, then cleared; onCollect sets it back to
     * true.
     */
    private boolean firstLoad = true;
    private RecommendApi browseApi;
    /**
     * Each onRequest sets it, and the selector listener builds the choices once while it is set,
     * then clears it.
     */
    private boolean normsLoaded;

    public ProductDetailPresenter(Context context, RequestCallback callback, ProductContract
            .View2 view) {
        super(context, callback);
        this.view = view;
    }

    @Override
    public void onCreate(Bundle data) {

    }

    @Override
    public void onCollect() {
        quantity = "1";
        firstLoad = true;
    }

    @Override
    public void onRefresh() {
        if (!UserCookies.isLogin()) {
            Intent intent = new Intent(getContext(), LoginWayActivity.class);
            getContext().startActivity(intent);
        } else if (norms == null) {
            MessageUtils.showToast("正在加载中，请稍后再试");
        } else {
            // Created lazily on first use and reused afterwards.
            if (payApi == null) {
                payApi = new AccountCartApi(getCallback());
            }
            // The button for buying now always submits quantity "1" and needs norms to be loaded,
            // so it only shows a loading message until they are.
            payApi.submitAccountCart("goto_pay", "", false, "", true, norms
                    .getProduct().getProduct_id(), "1");
        }
    }

    @Override
    public void onResult(BaseResult result) {
        switch (result.getTag()) {
            case "get_product_detail":
                product = (ProductBean) result.getData();
                // Counted only while a combined reload is pending. A lone detail or stock reply
                // leaves loadState alone, so refreshNorms runs at once.
                if (loadState >= 100) {
                    loadState++;
                }
                view.showProduct(product);
                refreshNorms();
                if (browseApi == null) {
                    browseApi = new RecommendApi(getCallback());
                }
                // A recommendation request goes out for the product's goods id on every detail
                // reply, including reloads after a spec change.
                browseApi.loadGoodsRecommend(true, product.getGoods_id());
                break;
            case "get_goods_stock":
                productStock = (ProductStackBean) result.getData();
                if (loadState >= 100) {
                    loadState++;
                }
                refreshNorms();
                break;
            case "add_shop_car":
                view.showEmpty();
                break;
            case "add_attention":
                // The toast and followed state appear only for flag "1"; any other flag changes
                // nothing on screen.
                if ("1".equals(result.getFlag())) {
                    view.showFollowed("1".equals(result.getFlag()));
                    MessageUtils.showToast("添加关注成功");
                }
                break;
            case "goto_pay":
                Intent intent = new Intent(getContext(), OrderSureActivity.class);
                intent.putExtra(Intent.EXTRA_TEMPLATE, (SureOrderBean) result.getData());
                // Uses the current spec's product id and the fixed quantity "1" that onRefresh
                // submitted.
                intent.putExtra("productId", norms.getProduct().getProduct_id());
                intent.putExtra("quantity", "1");
                intent.putExtra("nowBuy", true);
                getContext().startActivity(intent);
                break;
            case "services/memberShare/getYQDPInfo":
                view.showError((String) result.getData());
                break;
            case "/services/product/getGoodsRecommend":
                view.showItems(result.getDatas());
                break;
            case "services/main/setGoodsExhibitHJK":
                view.showResult(result.getData());
                break;
            case "services//main/setGoodsTakenOffHJK":
                view.showPrice(result.getData());
                break;
        }
    }

    @Override
    public void onRequest(boolean normal, boolean needStack, boolean needCoupon) {
        // Set on every call, even refreshNorms' call that loads nothing, so the next spec
        // selection rebuilds the choices.
        normsLoaded = true;
        if (productDetailApi == null) {
            productDetailApi = new ProductDetailApi(getCallback());
        }
        if (goodsStockApi == null) {
            goodsStockApi = new ProductStockApi(getCallback());
        }
        // A load of only one part leaves loadState as it was, so refreshNorms reacts to that
        // single reply.
        if (normal && needStack) {
            loadState = 100;
        }
        if (normal) {
            productDetailApi.loadProductDetail(bn, channelType);
        }
        if (needStack) {
            goodsStockApi.loadProductStock("get_goods_stock", bn);
        }
    }

    @Override
    public void onIntent(Intent intent) {
        // The "detaildata" extra must be present; it is read twice, once for each field.
        bn = ((ProductDetailData) intent.getSerializableExtra("detaildata")).getBn();
        goodsId = ((ProductDetailData) intent.getSerializableExtra("detaildata")).getGoodsId();
        channelType = intent.getStringExtra("channel_type");
    }

    @Override
    public void onLoad() {
        if (product == null) {
            MessageUtils.showToast("网络异常请稍后再试");
        } else if (product.islike()) {
            MessageUtils.showToast("您已关注了该商品");
        } else {
            if (attentionApi == null) {
                attentionApi = new FavoriteApi(getCallback());
            }
            attentionApi.addCollect(bn, product.getGoods_id());
        }
    }

    @Override
    public void onClick(View view) {
        onViewState(view, false, true);
    }

    @Override
    public void onViewState(View view, boolean buyNow, boolean enabled) {
        if (norms == null || product == null) {
            return;
        }
        // this.view must be an Activity. A new dialog is made on each call and kept in normsDialog
        // so selector updates reach the one shown.
        normsDialog = new ChoiceGoodsDialog((Activity) this.view);
        ChoiceGoodsDialog dialog = normsDialog.setEnabled(enabled)
                .bindProduct(true, norms, quantity, product)
                .setConditions(normsMap);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        // setBuyNow is called only for non-sellers; sellers keep the dialog's default.
        if (!UserCookies.isSeller()) {
            normsDialog.setBuyNow(buyNow);
        }
        normsDialog.setSelectListener(new ChoiceGoodsDialog.ChoiceSelectListener() {
            @Override
            public void onConditionSelected(KeyBean key, ChoiceItemBean choice) {
                // A choice under key id 0 switches bn and reloads both detail and stock, setting
                // loadState to 100. Other keys are resolved within the current stock by the
                // selector.
                if (key.getId() == 0) {
                    bn = choice.getBn();
                    onRequest(true, true, false);
                } else {
                    normsHelper.selectItem(choice);
                }
            }

            @Override
            public void onCountChanged(int quantity) {
                ProductDetailPresenter.this.quantity = String.valueOf(quantity);
            }
        });
    }

    private void refreshNorms() {
        // Runs when no combined reload is pending (below 100) or when both of its replies are in
        // (102).
        if (loadState < 100 || loadState >= 102) {
            if (product != null && productStock != null) {
                if (loadState == 102) {
                    loadState = -1;
                }
                // The selector and its listener are made once and reused; later calls only feed
                // them the new product and stock.
                if (normsHelper == null) {
                    normsHelper = new ChoiceSelector();
                    normsHelper.setListener(new ChoiceSelector.ChoiceListener() {
                        @Override
                        public void onNormsSelected(ProductNorms norms) {
                            ProductDetailPresenter.this.norms = norms;
                            if (normsLoaded) {
                                normsHelper.buildChoices();
                                // Flips to false, so choices are built once per onRequest rather
                                // than on every selection.
                                normsLoaded = !normsLoaded;
                            }
                            if (normsDialog != null) {
                                normsDialog.setProduct(ProductDetailPresenter.this.norms, quantity,
                                        product);
                            }
                            view.showNorms(ProductDetailPresenter.this.norms);
                        }

                        @Override
                        public void onChoicesBuilt(LinkedHashMap<KeyBean, ArrayList<ChoiceItemBean>> map) {
                            normsMap = map;
                            // setCollected gets true exactly when the option map is empty.
                            view.setCollected(map.isEmpty());
                            if (normsDialog != null) {
                                normsDialog.setConditions(normsMap);
                            }
                        }
                    });
                }
                normsHelper.setProduct(product);
                normsHelper.setStack(productStock);
                normsHelper.selectItem(null);
                view.setSelectedNorms(this.norms);
                // With both flags false, onRequest issues no request; it only ensures the APIs
                // exist and sets normsLoaded.
                onRequest(false, false, firstLoad);
                firstLoad = false;
            }
        }
    }

    @Override
    public void onAddCart() {
        if (cartApi == null) {
            cartApi = new CartApi(getCallback());
        }
        // Does nothing until product and spec are loaded. The "add_shop_car" reply calls showEmpty
        // in onResult.
        if (product != null && norms != null) {
            cartApi.addToCart(product.getGoods_id(), norms.getProduct().getProduct_id(), quantity,
                    "3", "add_shop_car");
        }

    }

    @Override
    public void onBuy() {
        if (product == null || norms == null) {
            MessageUtils.showToast("正在加载中，请稍后再试");
            return;
        }
        // view is cast to Activity for the dialog; the goods and product ids come from the loaded
        // product.
        ShareDialog.createProduct((Activity) view, product.getGoods_id(), product.getProduct_id()).show();
    }

    @Override
    public void onSelectNorms() {
        // Dismisses only a dialog that exists and is showing.
        if (normsDialog != null && normsDialog.isShowing()) {
            normsDialog.dismiss();
        }
    }

    @Override
    public void onShare() {
        AddressSelectDialog dialog = new AddressSelectDialog(getContext(), UserCookies.isLogin())
                .setOnAddressSelectedListener(new AddressSelectDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(AddressBean address) {
                        // The address is stored app-wide, then only the stock is reloaded.
                        // loadState stays below 100, so the stock reply runs refreshNorms
                        // directly.
                        HMApp.getInstance().setAddress(address);
                        view.showAddress(address);
                        onRequest(false, true, false);
                    }
                });
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }
}
