/*
 * Base fragment for a single scrolling page with pull-to-refresh only. It places the subclass
 * layout from getContentLayoutId inside an XScrollView hosted by common_refreshview_view, and runs
 * the first load once the view exists. Pull-down calls loadData(false, false), while the initial
 * load passes isFirst=true. stopRefresh ends the indicator and stamps the static lastRefreshTime
 * that the next setup restores into the header.
 */
package cn.zalvito.shop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;

public abstract class BaseRefreshFragment extends CompereBaseFragment {
    /**
     * Static, so every instance of this class shares the stamp restored in hideLoading.
     */
    public static long lastRefreshTime;
    protected XRefreshView refreshView;
    protected XScrollView scrollView;
    protected View contentView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts after the base view is created, flagged isFirst=true.
        loadData(true, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshView = (XRefreshView) findView(R.id.custom_view);
        scrollView = (XScrollView) findView(R.id.custom_layout);
        // An ARGB color literal with full alpha.
        scrollView.setBackgroundColor(0xfff3f4f5);
        hideLoading();
        // With attachToRoot true, inflate returns scrollView itself, so contentView is the scroll
        // view. findView2 searches the inflated content through it, and the MATCH_PARENT params
        // below land on the scroll view.
        contentView = LayoutInflater.from(activity).inflate(getContentLayoutId(), scrollView, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
    }

    public <T extends View> T findView2(int resId) {
        return contentView.findViewById(resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_view;
    }


    private void hideLoading() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setAutoRefresh(false);
        // Auto load-more is on, but pull-load is disabled above and onLoadMore is empty, so no
        // paging happens.
        refreshView.setAutoLoadMore(true);
        refreshView.setPreLoadCount(0);
        refreshView.setPinnedTime(0);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads with isFirst=false and tototal=false.
                loadData(false, false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
    }

    public void stopRefresh(){
        // Stamps the shared last-refresh time and ends the refresh.
        lastRefreshTime=System.currentTimeMillis();
        refreshView.stopRefresh();
    }

    /**
     * @param enabled true 开启下拉刷新，false 禁用下拉刷新；加载更多始终禁用
     */
    public void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            refreshView.setPullRefreshEnable(true);
            refreshView.setMoveHeadWhenDisablePullRefresh(true);
        } else {
            refreshView.setPullRefreshEnable(false);
            refreshView.setMoveHeadWhenDisablePullRefresh(false);
        }
        refreshView.setPullLoadEnable(false);
    }

    public abstract void loadData(final boolean isFirst, final boolean tototal);

    public abstract int getContentLayoutId();
}
