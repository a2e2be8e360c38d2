/*
 * Team order contract: the view shows paged team orders with PageInfo, and the presenter filters
 * by status and handles selecting an order.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.TeamOrderBean;
import cn.zalvito.shop.net.PageInfo;

import java.util.List;

public interface TeamOrderContract {

    interface View2 extends BaseContract.View2 {

        void showOrders(List<TeamOrderBean> teamOrders, PageInfo pageInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void onStatusChanged(boolean isInit, String status);

        void onOrderSelected(TeamOrderBean order);
    }
}
