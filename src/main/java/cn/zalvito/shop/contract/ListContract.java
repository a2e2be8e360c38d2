/*
 * Generic list contract typed by item bean B. The view shows items, messages, errors, empty and
 * content states. The presenter requests pages, receives items and handles three url-and-text
 * actions.
 */
package cn.zalvito.shop.contract;

import java.util.List;

public interface ListContract {

    interface View2<B> extends BaseContract.View2 {

        void showMessage(String title, String message);

        void showItems(boolean isInit, List<B> beans);

        void showError(String errorCode, String message);

        void showEmpty();

        void showContent();
    }

    interface Presenter<B> extends BaseContract.Presenter {

        void onRequest(boolean isInit);

        void onItems(List<B> beans);

        void onAction(String url, String text);

        void onSecondAction(String url, String text);

        void onThirdAction(String url, String text);
    }
}
