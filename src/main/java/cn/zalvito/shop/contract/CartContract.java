/*
 * Shopping cart screen contract. The presenter loads, refreshes, selects, edits, deletes, totals
 * and settles cart items, and reports whether all are selected. The view shows the cart, an
 * adapter state, edit mode, select-all state and an empty state, and answers whether it is in edit
 * mode.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.bean.ShopcartBean;
import cn.zalvito.shop.net.BaseResult;

public interface CartContract {

    interface View2 extends BaseContract.View2 {

        void showState(BaseRecyclerAdapter adapter);

        void showCart(ShopcartBean shopcartBean);

        void switchEditMode(boolean finish);

        void setEditMode(boolean editMode);

        boolean isEditMode();

        void setEmptyVisible(boolean visible);

        void setSelectAll(boolean selectAll);
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        @Override
        void onResult(BaseResult result);

        void onSelectAll(boolean selected);

        void onRequest(boolean isInit, boolean needInitAdapter);

        void onDelete();

        void onEdit(boolean editing);

        void onSettle();

        void onRefresh();

        void onCalculate();

        boolean isAllSelected();
    }
}
