package cn.zalvito.shop.base;

import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.PageInfo;

/**
 * A page that shows request state: loading / normal / error layouts, an inline loading indicator,
 * the refresh state and the paging of its list.
 */
public interface PageView extends RequestCallback {

    void onNetworkChanged(boolean isConnected);

    /**
     * Switches the page layout: 1001 loading, 1002 normal, 1003 error.
     */
    void showState(SwitchBean switchBean);

    /**
     * Inline indicator only; the page layout is switched by showState.
     */
    void setLoading(boolean loading);

    /**
     * Paging of the page's list request, or null when it has none.
     */
    PageInfo getRequest();

    /**
     * Replaces the paging state; null means the page has no list request.
     */
    void setRequest(PageInfo pageInfo);

    void onRefreshState(boolean isStart);
}
