/*
 * Order detail contract. The presenter loads the order and handles product selection, pay, cancel,
 * confirm, refund and url actions. The view responds with pages, dialogs, logistics, button
 * visibility or closing itself, and setLoading2 is a second loading toggle beside the inherited
 * setLoading.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.OrderDetailBean;
import cn.zalvito.shop.bean.OrderProductBean;

public interface OrderDetailContract {

    interface View2 extends BaseContract.View2 {

        void showDetail(OrderDetailBean detail);

        void showResult(Boolean isSellerUser);

        void showError(String msg);

        void setButtonsVisible(boolean visible);

        void setLoading2(boolean loading);

        void showPayPage();

        void showCancelDialog();

        void showRefundPage();

        void showConfirmDialog();

        void finishPage();

        void showLogistics(LogisticsInfo logisticsInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onProductSelected(OrderProductBean orderProduct);

        void onActionRequest(String url);

        void onCancel();

        void onConfirm();

        void onPay();

        void onRefund();
    }
}
