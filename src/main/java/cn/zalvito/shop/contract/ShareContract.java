/*
 * Share contract: the presenter shares a url by share type, passing an init string.
 */
package cn.zalvito.shop.contract;

public interface ShareContract {

    interface View2 extends BaseContract.View2 {}

    interface Presenter extends BaseContract.Presenter {

        void onShare(String shareType, String url, String init);
    }
}
