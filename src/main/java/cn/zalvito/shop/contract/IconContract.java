/*
 * Icon list contract: the presenter requests with refresh and silent flags, and the view either
 * shows icons or handles the empty case.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.GetIconBean;

import java.util.ArrayList;

public interface IconContract {

    interface View2 extends BaseContract.View2 {

        void showIcons(ArrayList<GetIconBean> icons);

        void onIconsEmpty();
    }

    interface Presenter extends BaseContract.Presenter {

        void onRequest(boolean refresh, boolean silent);
    }
}
