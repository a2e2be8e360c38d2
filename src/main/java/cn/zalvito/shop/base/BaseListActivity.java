/*
 * Base activity for paged list screens. It wires an XRefreshView to a RecyclerView so that
 * pull-down resets PageInfo to page "1" and pull-up advances or reloads it, and both paths end in
 * the subclass's loadData. While the list scrolls, it records each first-visible item's height and
 * running total in itemRecords. It turns those records into a scroll distance that shows or hides
 * a lazily built go-to-top button once setGoTopVisible(true) has been called. After
 * setLoadMoreListener runs, each adapter data change re-checks whether a no-more-data footer
 * belongs at the end of the list.
 */
package cn.zalvito.shop.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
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

public abstract class BaseListActivity extends CompereBaseActivity {
    /**
     * Static, so every instance of this class shares the last-refresh stamp; it is restored into
     * the header in showEmpty and written only in onRefreshState.
     */
    public static long lastRefreshTime;
    protected RecyclerView recyclerView;
    protected XRefreshView refreshView;
    /**
     * Current paging state; it is reset to page "1" on pull-down and replaced wholesale by
     * setRequest.
     */
    public PageInfo pageLoader;
    /**
     * Inflated once by showNoMoreData and then reused for every add and remove of the footer.
     */
    private View noMoreDataView;
    /**
     * Starts false; while it is false, onRecyclerScrolled hides any existing go-top button instead
     * of updating it.
     */
    private boolean showGoTop;

    @Override
    protected void initViews() {
        super.initViews();
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // showContent casts any non-staggered manager to LinearLayoutManager, so an override of
        // createLayoutManager must return a LinearLayoutManager (or subclass) or a
        // StaggeredGridLayoutManager, otherwise scrolling throws ClassCastException.
        recyclerView.setLayoutManager(createLayoutManager());
        // showEmpty sets the refresh options and both listeners; it reads refreshView and
        // recyclerView, so it must run after both are found above.
        showEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging starts at page "1" before the first load, which is flagged isFirst=true and not a
        // load-more.
        pageLoader = new PageInfo("1");
        loadData( true,false);
    }

    private void showEmpty() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        // With auto refresh and auto load-more both off, loading starts only from a user pull,
        // startRefresh or a direct loadData call.
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
        refreshView.setPinnedTime(0);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(final boolean isSilence) {
                // When hasFlag and isFirstPage are both true, load-more is marked complete and
                // nothing loads. When hasFlag holds on a later page, the page is advanced before
                // loading. Without the flag, the current page is reloaded with no advance.
                if (pageLoader.hasFlag()) {
                    if (pageLoader.isFirstPage()) {
                        refreshView.setLoadComplete(true);
                    } else {
                        pageLoader.nextPage();
                        loadData(false,true);
                    }
                } else {
                    loadData(false,true);
                }
            }

            @Override
            public void onHeaderMove(double offset, int deltaY) {
                super.onHeaderMove(offset, deltaY);
                // Header drag feeds the go-top logic a distance of -deltaY with position -1,
                // because no item position applies.
                onRecyclerScrolled(recyclerView, -deltaY, -1);
            }

            @Override
            public void onRefresh(final boolean isSilence) {
                // Pull-down resets to page "1" and reopens load-more before loading; isFirst is
                // true only when getLayout() returns 1003.
                pageLoader.setPageNum("1");
                refreshView.setLoadComplete(false);
                loadData( getLayout() == 1003,false);
            }
        });

        refreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                // showContent gives the first visible adapter position, taking the first span's
                // entry for staggered grids.
                int firstVisiblePosition = showContent();
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                LogUtils.log(null, "first visable is position: ", firstVisiblePosition);
                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                // findViewByPosition returns null when that position has no laid-out view, and
                // then nothing is recorded for this event.
                if (view != null) {
                    ItemRecod itemRecord = itemRecords.get(firstVisiblePosition);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    int itemHeight = view.getHeight();
                    itemRecord.setHeight(itemHeight);
                    // otherHeight becomes the running total of the nearest earlier recorded
                    // position, or 0 if none is recorded; unrecorded gaps are skipped, not filled.
                    int otherHeight = 0;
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
                    // Example: position 0 is recorded with total 300, and position 1 is now first
                    // with height 250 and top -40. Its total becomes 550, and scrollDistance = 300
                    // - (-40) = 340.
                    int scrollDistance = otherHeight - view.getTop();
                    onRecyclerScrolled(mRecyclerView, scrollDistance, firstVisiblePosition);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                super.onScrollStateChanged(mRecyclerView, newState);
                // Forwards every state change to the overridable hook, which is empty here.
                onRecyclerScrollStateChanged(mRecyclerView, newState);
            }
        });
    }

    @Override
    public void onRefreshState(boolean isSilence) {

        // isSilence selects which indicator stops: true ends load-more, while false ends pull-down
        // refresh and stamps lastRefreshTime.
        if (refreshView != null) {
            if (isSilence) {
                refreshView.stopLoadMore();
            } else {
                lastRefreshTime = System.currentTimeMillis();
                refreshView.stopRefresh();
            }
        }
    }

    public void startRefresh() {
        refreshView.startRefresh();
    }


    /**
     * Adds the no-more-data footer when the last completely visible position lies before index
     * itemCount - footerCount - 1, and removes it otherwise; with hasFlag set, the footer is added
     * only on the first page. Example: with 21 items including 1 footer and last fully visible 18,
     * 18 < 19, so the footer is added.
     */
    private void updateLoadMoreFooter(BaseRecyclerAdapter adapter) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPos = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one position per span and the largest is kept, so [12, 14]
            // gives 14.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(into);
            lastVisibleItemPos = into[0];
            for (int i = 0; i < into.length; i++) {
                lastVisibleItemPos = into[i] > lastVisibleItemPos ? into[i] : lastVisibleItemPos;
            }
        }
        // -1 means no completely visible item was found, or the manager is neither kind, so the
        // footer is left unchanged.
        if (lastVisibleItemPos != -1) {
            if (pageLoader.hasFlag()) {
                if ((pageLoader.isFirstPage() && (lastVisibleItemPos < layoutManager.getItemCount() - adapter.getFooterCount() - 1))) {
                    showNoMoreData();
                    adapter.addFooterView(noMoreDataView);
                }else{
                    adapter.removeFooterView(noMoreDataView);
                }
            } else {
                if (lastVisibleItemPos < layoutManager.getItemCount() - adapter.getFooterCount() - 1) {
                    showNoMoreData();
                    adapter.addFooterView(noMoreDataView);
                }else{
                    adapter.removeFooterView(noMoreDataView);
                }
            }
        }
    }

    /**
     * Must be called after an adapter is set. It throws IllegalArgumentException when the adapter
     * is missing or not a BaseRecyclerAdapter, then re-runs the footer check on every
     * onDataChanged.
     */
    public void setLoadMoreListener() {
        if (recyclerView.getAdapter() == null) {
            throw new IllegalArgumentException("recycler not set adapter");
        }
        if (!(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            throw new IllegalArgumentException(" adapter should extend HeaderBaseAdapter");
        }
        final BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        adapter.setLoadMoreCallback(new BaseRecyclerAdapter.LoadMoreCallback() {
            @Override
            public void onDataChanged() {
                updateLoadMoreFooter(adapter);
            }
        });
    }

    private void showNoMoreData() {
        if (noMoreDataView == null) {
            // Inflated without a parent and given RecyclerView params with full width and a height
            // of 0.8 × Enums.dp100.
            noMoreDataView = View.inflate(this, R.layout.item_no_more_data,  null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 0.8));
            noMoreDataView.setLayoutParams(params);
        }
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

    public abstract void loadData(final boolean isFirst, final boolean tototal );

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        // With layout code 1003, the first page is loaded directly; otherwise a visible pull-down
        // refresh is started.
        if(getLayout() == 1003){
            loadData(true,false );
        }else{
            startRefresh();
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return  new LinearLayoutManager(this);
    }

    /**
     * Receives distances from both the scroll listener and header drag; fistVisiablePosition is
     * not used here.
     */
    public void onRecyclerScrolled(RecyclerView recyclerView, float scrollDistance, int fistVisiablePosition) {
        if (showGoTop) {
            updateGoTopButton(scrollDistance);
        } else if(goTopButton != null){
            goTopButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(goTopButton, View.GONE);
        }
    }

    private Button goTopButton;

    protected void updateGoTopButton(float scrollDistance){
        // The button shows once the distance exceeds 1.5 screen widths, for example 1620 px on a
        // 1080 px wide screen, and hides again when it falls back.
        if (Enums.screenWidth * 1.5 < scrollDistance) {
            // Built on first need with a square of 0.4 × Enums.dp100, placed bottom-end with pixel
            // margins of 50 right and 310 bottom, added to normalLayout, then reused.
            if (goTopButton == null) {
                goTopButton = new Button(BaseListActivity.this);
                goTopButton.setBackgroundResource(R.mipmap.icon_go_top);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Enums.dp100 * 0.4), (int) (Enums.dp100 * 0.4));
                params.gravity = Gravity.BOTTOM | Gravity.END;
                params.setMargins(0, 0, 50, 310);
                goTopButton.setLayoutParams(params);
                goTopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Jumps to position 0 without animation, then runs the goTopListener hook.
                        recyclerView.scrollToPosition(0);
                        goTopListener(v);
                    }
                });
                normalLayout.addView(goTopButton);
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

    /**展示返回顶部的按钮*/
    public void showGoTopButton(){
        setGoTopVisible(true);
    }

    /**
     * When enabling with a button already built, the distance is rebuilt from itemRecords: the
     * first visible position's total, or the nearest earlier recorded total. With no record at all
     * the distance is 0, so the button hides.
     */
    public void setGoTopVisible(boolean visible){
        if(goTopButton != null){
            if(visible){
                int firstVisiblePosition = showContent();
                ItemRecod itemRecord = itemRecords.get(firstVisiblePosition);
                int totalHeight =0;
                if (itemRecord == null) {
                    int pos = firstVisiblePosition - 1;
                    while (pos >= 0) {
                        ItemRecod itemRecordl = itemRecords.get(pos);
                        if (itemRecordl != null) {
                            totalHeight = itemRecordl.getTotalHeight();
                            break;
                        }
                        pos--;
                    }
                }else{
                    totalHeight = itemRecord.getTotalHeight();
                }
                updateGoTopButton(totalHeight);
            }else{
                goTopButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(goTopButton, View.GONE);
            }

        }
        // The flag is stored even when no button exists yet, so a later scroll past the threshold
        // can create it.
        showGoTop = visible;
    }

    /**
     * Empty hook run after a go-top click has scrolled the list to the top.
     */
    public void goTopListener(View v){};

    /**
     * Keyed by adapter position; each entry holds one item's measured height and the running total
     * up to it, and only the scroll listener fills it.
     */
    private Map<Integer,ItemRecod> itemRecords = new HashMap<>();

    private int showContent() {
        int firstVisibleItem = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span.
            int[] lastPositions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
            firstVisibleItem = lastPositions[0];
        } else {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return firstVisibleItem;
    }


    /**
     * Empty hook for subclasses, called from the scroll listener's onScrollStateChanged.
     */
    public void onRecyclerScrollStateChanged(final RecyclerView recyclerView, int newState) {

    }
}
