/*
 * Goods category contract: the presenter requests with isInit and silent flags, and the view shows
 * the list.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.GoodsClassifyBean;

import java.util.List;

public interface GoodsClassifyContract {

    interface View2 extends BaseContract.View2 {

        void showClassify(List<GoodsClassifyBean> beans);
    }

    interface Presenter extends BaseContract.Presenter {

        void onRequest(boolean isInit, boolean silent);
    }
}
