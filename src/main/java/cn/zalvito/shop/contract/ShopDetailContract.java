/*
 * Shop detail contract built on ListContract with ShopProductDetailBean items. It adds shop info
 * and recommendations to the view and an onLoad step to the presenter.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.bean.ShopProductDetailBean;
import cn.zalvito.shop.bean.ShopRecommendDetailBean;

import java.util.List;

public interface ShopDetailContract {

    interface View2 extends ListContract.View2<ShopProductDetailBean> {

        void showInfo(ShopInfoBean bean);

        void showRecommends(List<ShopRecommendDetailBean> beans);
    }

    interface Presenter extends ListContract.Presenter<ShopProductDetailBean> {

        void onLoad();
    }
}
