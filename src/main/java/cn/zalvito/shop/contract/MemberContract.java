/*
 * Member screen contract: the view shows member info, a logistics list and loading, empty or
 * content states, and the presenter requests data with a refresh flag.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.LogisticsInfo;
import cn.zalvito.shop.bean.MemberInfo;

import java.util.List;

public interface MemberContract {

    interface View2 extends BaseContract.View2 {

        void showMember(MemberInfo member);

        void showLogistics(List<LogisticsInfo> logistics);

        void showEmpty();

        void hideLoading();

        void showContent();
    }

    interface Presenter extends BaseContract.Presenter {

        void onRequest(boolean refresh);
    }
}
