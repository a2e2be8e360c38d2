/*
 * Fragment base for paged list screens. Pull-down resets PageInfo to page "1", pull-up advances or
 * reloads it, and both end in the subclass's loadData. The scroll listener stores the first
 * visible position in a protected field and keeps per-position heights and running totals in
 * itemRecords. From those it derives a scroll distance that drives the go-to-top view once
 * enableGoTop or attachGoTopView has set showGoTop. That view is either a Button built lazily on
 * first need or the go_top child of a caller-supplied view, while setLoadMoreListener ties adapter
 * data changes to showState's no-more-data footer.
 */
package cn.zalvito.shop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.bean.ItemRecod;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.utils.LogUtils;

import com.andview.refreshview.XRefreshView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

/** 统一处理列表相关逻辑 */
public abstract class BaseListFragment extends CompereBaseFragment {
    /**
     * Static, so every instance of this class shares the header's last-refresh stamp; it is
     * written only in onRefreshState.
     */
    public static long lastRefreshTime;
    protected RecyclerView recyclerView;
    protected XRefreshView refreshView;
    public PageInfo pageLoader;
    /**
     * Holds either the lazily built Button or the go_top child of an attached view, and visibility
     * changes apply to whichever is set.
     */
    protected View goTopButton;
    /**当前首个可见的Item*/
    protected int firstVisiblePosition = 0;
    /**
     * Starts false and is set only by enableGoTop or attachGoTopView; nothing in this class clears
     * it.
     */
    private boolean showGoTop;
    /**
     * Keyed by adapter position; each entry holds one item's height and the running total up to
     * it.
     */
    private Map<Integer, ItemRecod> itemRecords = new HashMap<>();

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.recycleview);
        recyclerView.setLayoutManager(createLayoutManager());
        refreshView = (XRefreshView) findView(R.id.custom_view);
        // Paging starts at page "1" before the refresh listeners are installed.
        pageLoader = new PageInfo("1");
        initRefreshView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first load runs right after the base view is built, flagged isFirst=true.
        loadData(true, false);
        return view;
    }

    private void initRefreshView() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setAutoRefresh(false);
        // With auto refresh and auto load-more both off, loading starts only from a user pull,
        // startRefresh or a direct loadData call.
        refreshView.setAutoLoadMore(false);
        refreshView.setPinnedTime(0);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onHeaderMove(double offset, int deltaY) {
                super.onHeaderMove(offset, deltaY);
                // Header drag feeds the go-top logic a distance of -deltaY with position -1,
                // because no item position applies.
                onRecyclerScrolled(recyclerView, -deltaY, -1);
            }

            @Override
            public void onRefresh(boolean isSilence) {
                pageLoader.setPageNum("1");
                refreshView.setLoadComplete(false);
                // isFirst is true only when getLayout() returns 1003; load-more is reopened before
                // loading.
                loadData(getLayout() == 1003, false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // When hasFlag and isFirstPage are both true, load-more is marked complete with no
                // load. When hasFlag holds on a later page, the page advances first. Without the
                // flag, the current page is reloaded.
                if (pageLoader.hasFlag()) {
                    if (pageLoader.isFirstPage()) {
                        refreshView.setLoadComplete(true);
                    } else {
                        pageLoader.nextPage();
                        loadData(false, true);
                    }
                } else {
                    loadData(false, true);
                }
            }
        });

        refreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                // Any non-staggered manager is cast to LinearLayoutManager, so createLayoutManager
                // overrides must return one of these two kinds or scrolling throws
                // ClassCastException.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastPositions = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                    // For staggered grids, only the first span's first visible position is kept.
                    firstVisiblePosition = lastPositions[0];
                } else {
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                LogUtils.log(null, "first visable is position: ", firstVisiblePosition);
                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                // No laid-out view at that position means nothing is recorded for this event.
                if (view != null) {
                    ItemRecod itemRecord = itemRecords.get(firstVisiblePosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    int itemHeight = view.getHeight();
                    itemRecord.setHeight(itemHeight);
                    int otherHeight = 0;
                    // Walks back to the nearest recorded position and takes its running total, or
                    // 0 when none is recorded.
                    int pos = firstVisiblePosition - 1;
                    while (pos >= 0) {
                        ItemRecod itemRecordl = itemRecords.get(pos);
                        if (itemRecordl != null) {
                            otherHeight = itemRecordl.getTotalHeight();
                            break;
                        }
                        pos--;
                    }
                    itemRecord.setTotalHeight(itemRecord.getHeight() + otherHeight);
                    itemRecords.put(firstVisiblePosition, itemRecord);
                    // Example: with position 0's total at 300 and position 1 first at height 250
                    // and top -40, position 1's total becomes 550 and the distance is 300 - (-40)
                    // = 340.
                    int scrollDistance = otherHeight - view.getTop();
                    onRecyclerScrolled(mRecyclerView, scrollDistance, firstVisiblePosition);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                super.onScrollStateChanged(mRecyclerView, newState);
                onRecyclerScrollStateChanged(mRecyclerView, newState);
            }
        });
    }

    public void startRefresh() {
        refreshView.startRefresh();
    }

    public void onRecyclerScrollStateChanged(RecyclerView mRecyclerView, int newState) {

    }

    public void onRecyclerScrolled(RecyclerView mRecyclerView, float scrollDistance, int firstPosition) {
        // Acts only once go-top is enabled; while it is off, a button already on screen is left as
        // it is.
        if (showGoTop) {
            updateGoTopButton(scrollDistance);
        }
    }

    /**
     * Empty hook run after a go-top click has scrolled the list to position 0.
     */
    public void onGoTopClick(View view) {

    }

    public XRefreshView getRefreshView() {
        return this.refreshView;
    }

    @Override
    public void onRefreshState(boolean isSilence) {
        // true ends load-more; false ends pull-down refresh and stamps lastRefreshTime.
        if (refreshView != null) {
            if (isSilence) {
                refreshView.stopLoadMore();
            } else {
                lastRefreshTime = System.currentTimeMillis();
                refreshView.stopRefresh();
            }
        }
    }

    /**
     * Adds the no-more-data footer when the last completely visible position lies before index
     * itemCount - footerCount - 1, and removes it otherwise; with hasFlag set, it is added only on
     * the first page. Example: 21 items including 1 footer with 18 fully visible gives 18 < 19, so
     * the footer is added.
     */
    private void showState(BaseRecyclerAdapter adapter) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPos = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(into);
            // The largest of the per-span positions is kept, so [12, 14] gives 14.
            lastVisibleItemPos = into[0];
            for (int i = 0; i < into.length; i++) {
                lastVisibleItemPos = into[i] > lastVisibleItemPos ? into[i] : lastVisibleItemPos;
            }
        }
        // -1 means no completely visible item was found, or the manager is neither kind, so the
        // footer stays as it is.
        if (lastVisibleItemPos != -1) {
            if (pageLoader.hasFlag()) {
                if ((pageLoader.isFirstPage() && (lastVisibleItemPos < layoutManager.getItemCount() - adapter.getFooterCount() - 1))) {
                    showNoMoreData();
                    adapter.addFooterView(noMoreDataView);
                } else {
                    adapter.removeFooterView(noMoreDataView);
                }
            } else {
                if (lastVisibleItemPos < layoutManager.getItemCount() - adapter.getFooterCount() - 1) {
                    showNoMoreData();
                    adapter.addFooterView(noMoreDataView);
                } else {
                    adapter.removeFooterView(noMoreDataView);
                }
            }
        }

    }

    /**
     * Must be called after the adapter is set; it throws IllegalArgumentException when the adapter
     * is missing or is not a BaseRecyclerAdapter.
     */
    public void setLoadMoreListener() {
        if (recyclerView.getAdapter() == null) {
            throw new IllegalArgumentException("recycler not set adapter");
        }
        if (!(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            throw new IllegalArgumentException("adapter should extend HeaderBaseAdapter ");
        }
        final BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        adapter.setLoadMoreCallback(new BaseRecyclerAdapter.LoadMoreCallback() {
            @Override
            public void onDataChanged() {
                showState(adapter);
            }
        });
    }

    private View noMoreDataView;

    private void showNoMoreData() {
        if (noMoreDataView == null) {
            // Inflated once against the host activity and reused; its height is 0.8 × Enums.dp100.
            noMoreDataView = View.inflate(activity, R.layout.item_no_more_data, null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 0.8));
            noMoreDataView.setLayoutParams(params);
        }
    }

    private void updateGoTopButton(float scrollDistance) {
        // The view shows once the distance exceeds 1.5 screen widths, for example 1620 px on a
        // 1080 px wide screen, and hides when it drops back.
        if (Enums.screenWidth * 1.5 < scrollDistance) {
            if (goTopButton == null) {
                goTopButton = new Button(activity);
                goTopButton.setBackgroundResource(R.mipmap.icon_go_top);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Enums.dp100 * 0.4), (int) (Enums.dp100 * 0.4));
                params.gravity = Gravity.BOTTOM | Gravity.END;
                params.setMargins(0, 0, 40, 100);
                // The built Button is a 0.4 × Enums.dp100 square at bottom-end with pixel margins
                // of 40 right and 100 bottom.
                normalLayout.addView(goTopButton, params);
                goTopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        recyclerView.scrollToPosition(0);
                        onGoTopClick(v);
                    }
                });
            } else if (goTopButton.getVisibility() != View.VISIBLE) {
                goTopButton.setVisibility(View.VISIBLE);
                // Each setVisibility is paired with a VdsAgent call carrying the same value, for
                // the analytics SDK.
                VdsAgent.onSetViewVisibility(goTopButton, View.VISIBLE);
            }
        } else if (goTopButton != null && goTopButton.isShown()) {
            goTopButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(goTopButton, View.GONE);
        }
    }

    /**启用返回顶部按钮, 默认不启用*/
    public void enableGoTop(){
        showGoTop = true;
    }

    /**
     * Looks up R.id.go_top inside goTopView and wires its click, then adds the whole goTopView to
     * normalLayout at wrap-content size with the given gravity. showGoTop turns on even for a null
     * goTopView, and updateGoTopButton then builds its own Button on first need.
     */
    public void attachGoTopView(View goTopView, int gravity) {

        if (goTopView != null) {
            goTopButton = goTopView.findViewById(R.id.go_top);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            normalLayout.addView(goTopView, params);
            goTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    recyclerView.scrollToPosition(0);
                    onGoTopClick(v);
                }
            });

        }
        showGoTop = true;
    }
    @Override
    public PageInfo getRequest() {
        return this.pageLoader;
    }

    @Override
    public void setRequest(PageInfo pageInfo) {
        this.pageLoader = pageInfo;
        // Pull-load is turned off whenever the new page info reports isFirstPage.
        refreshView.setPullLoadEnable(!pageInfo.isFirstPage());
    }

    public abstract void loadData(final boolean isFirst, final boolean tototal);

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        // With layout code 1003, the first page loads directly; otherwise a visible pull-down
        // refresh starts.
        if (getLayout() == 1003) {
            loadData(true, false);
        } else {
            startRefresh();
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        // The scroll listener's cast requires a LinearLayoutManager or a
        // StaggeredGridLayoutManager from any override.
        return new LinearLayoutManager(activity);
    }
}
