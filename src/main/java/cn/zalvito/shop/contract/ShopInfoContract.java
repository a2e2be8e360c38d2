/*
 * Shop info contract: the view shows shop info, and the presenter follows or unfollows through a
 * url and shares with an init string.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.ShopInfoBean;

public interface ShopInfoContract {

    interface View2 extends BaseContract.View2 {

        void showInfo(ShopInfoBean shopInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void onFollow(String url);

        void onUnfollow(String url);

        void onShare(String init);
    }
}
