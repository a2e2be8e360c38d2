/*
 * Paged college list contract: onRequest takes an isInit flag, and the view receives items
 * together with PageInfo.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.CollegeItemBean;
import cn.zalvito.shop.net.PageInfo;

import java.util.List;

public interface CollegeContract {

    interface View2 extends BaseContract.View2 {

        void showColleges(List<CollegeItemBean> colleges, PageInfo pageInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void onRequest(boolean isInit);
    }
}
