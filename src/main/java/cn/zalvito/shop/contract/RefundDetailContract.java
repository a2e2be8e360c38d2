/*
 * Refund detail contract: the view shows detail, toggles cancel and confirm buttons separately,
 * handles loading, empty and content states and can close. The presenter loads, refreshes, cancels
 * or confirms.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.BackOrderDetailBean;

public interface RefundDetailContract {

    interface View2 extends BaseContract.View2 {

        void showDetail(BackOrderDetailBean detail);

        void showButtons(boolean cancelVisible, boolean confirmVisible);

        void showLoading(boolean show);

        void showEmpty();

        void hideLoading();

        void showContent();

        void finishPage();
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onRefresh();

        void onCancel();

        void onConfirm();
    }
}
