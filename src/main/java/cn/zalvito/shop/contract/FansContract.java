/*
 * Fan detail contract: the view shows the fan's details and a paged order list, and the presenter
 * loads, filters orders by status and handles order selection.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.FansDetailBean;
import cn.zalvito.shop.bean.FansOrderBean;
import cn.zalvito.shop.net.PageInfo;

import java.util.List;

public interface FansContract {

    interface View2 extends BaseContract.View2 {

        void showDetail(FansDetailBean fans);

        void showOrders(List<FansOrderBean> orders, PageInfo pageInfo);
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onStatusChanged(boolean isInit, String status);

        void onOrderSelected(FansOrderBean order);
    }
}
