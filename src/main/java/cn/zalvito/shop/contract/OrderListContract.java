/*
 * Order list contract: the presenter loads orders, filters by status, opens one and runs a typed
 * action, cancel or confirm on a given order. The view shows paged orders or an empty state.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.net.PageInfo;

import java.util.List;

public interface OrderListContract {

    interface View2 extends BaseContract.View2 {

        void showOrders(List<OrderBean> orders, PageInfo pageInfo);

        void showEmpty();
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onOrderSelected(OrderBean order);

        void onStatusChanged(boolean isInit, String status);

        void onOrderAction(OrderBean order, String type);

        void onCancel(OrderBean order);

        void onConfirm(OrderBean order);
    }
}
