/*
 * Product detail contract. The presenter takes the launching Intent, view clicks and view state,
 * and handles cart, buy, norm selection, share, collect and refresh. Its onRequest decides
 * separately whether detail and norms are loaded. The view shows address, product, norms, price,
 * related goods, collected and followed state, results, errors and an empty page.
 */
package cn.zalvito.shop.contract;

import android.content.Intent;
import android.view.View;

import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.ProductBean;
import cn.zalvito.shop.bean.ProductNorms;
import cn.zalvito.shop.net.BaseResult;

import java.util.List;

public interface ProductContract {

    interface View2 extends BaseContract.View2 {

        void showAddress(AddressBean bean);

        void showProduct(ProductBean bean);

        void showNorms(ProductNorms norms);

        /**
         * result, and price below, are untyped Object, so the presenter and view must agree on the
         * runtime type.
         */
        void showResult(Object result);

        void showError(String message);

        void showItems(List<BaseItemBean> goods);

        void showPrice(Object price);

        void setSelectedNorms(ProductNorms norms);

        void setCollected(boolean collected);

        /**
         * Shows whether the member follows the product.
         */
        void showFollowed(boolean followed);

        void showEmpty();
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onIntent(Intent intent);

        void onClick(View view);

        void onViewState(View view, boolean isVisible, boolean isEnabled);

        @Override
        void onResult(BaseResult result);

        void onRequest(boolean isInit, boolean needLoadDetail, boolean needLoadNorms);

        void onAddCart();

        void onBuy();

        void onSelectNorms();

        void onShare();

        void onCollect();

        void onRefresh();
    }
}
