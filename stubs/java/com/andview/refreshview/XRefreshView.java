// Small replacement of the XRefreshView library (com.andview.refreshview), written for this project from its callers.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh and load-more container (vertical LinearLayout). Child 0 is the header it adds,
 * child 1 the content from the layout, and the footer is appended after the content.
 * <ul>
 * <li>Pulling the content down from its top past the header height, or {@link #startRefresh()},
 * refreshes: the listener gets {@code onRefresh()} and {@code onRefresh(boolean)};
 * {@link #stopRefresh()} ends it.</li>
 * <li>With load-more enabled and not complete, a RecyclerView content scrolled to its end (when it
 * overflows the screen, and only with auto load-more), or content pulled up at its end and released, loads more: the listener
 * gets {@code onLoadMore(boolean)}; {@link #stopLoadMore()} ends it and
 * {@link #setLoadComplete(boolean)} marks that nothing more can be loaded.</li>
 * </ul>
 */
public class XRefreshView extends LinearLayout {
    private static final int DRAG_NONE = 0, DRAG_HEADER = 1, DRAG_FOOTER = 2, DRAG_IGNORED = 3;

    private final int touchSlop;
    private final int refreshHeight;
    private final Header header;
    private View footerView;
    private IFooterCallBack footerCallBack;
    private XRefreshViewListener listener;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private RecyclerView watchedRecycler;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore = true;
    private boolean moveForHorizontal;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean releaseToLoadMore = true;
    private int pinnedTime = 1000;
    private int preLoadCount;
    private float dampingRatio = 1.8f;
    /** Part of the footer height a pull-up must pass before letting go loads more. */
    private float startLoadMoreDistance = 1f;
    private long lastRefreshTime;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    /**
     * Item count of the list when a load-more was last started at its end; -1 once the list is
     * seen away from its end. The same end does not load twice.
     */
    private int endHandledCount = -1;

    private int dragMode = DRAG_NONE;
    private float downX, downY, lastY;
    private float footerPull;
    private boolean footerReleaseShown;

    private final Runnable collapseHeader = new Runnable() {
        @Override
        public void run() {
            if (!refreshing && dragMode != DRAG_HEADER) {
                header.setPullHeight(0);
                header.showPull(false);
            }
        }
    };

    private final RecyclerView.OnScrollListener innerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerScrollListener != null) {
                recyclerScrollListener.onScrolled(recyclerView, dx, dy);
            }
            checkLoadMore(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (recyclerScrollListener != null) {
                recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore(recyclerView);
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = dp(60);
        header = new Header(context);
        // Added before the layout's children, so the content becomes child 1.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        DefaultFooter footer = new DefaultFooter(context);
        footerView = footer;
        footerCallBack = footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachFooter();
        fitContent();
        watchRecyclerView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachFooter();
        watchRecyclerView();
        if (autoRefresh && !refreshing) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    // ---- settings ----

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        attachFooter();
        footerView.setVisibility(enable ? VISIBLE : GONE);
        if (enable && !loadingMore && !loadComplete) {
            footerCallBack.onStateReady();
            footerCallBack.show(false);
        }
    }

    /** The time of the last refresh, shown in the header. */
    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
        header.showTime();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * With auto load-more off the footer is told through
     * {@link IFooterCallBack#callWhenNotAutoLoadMore} when a refresh or a load ends.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** How long, in ms, the header stays after a refresh ends. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = Math.max(0, pinnedTime);
    }

    /** Load-more starts this many items before the list's last one comes into view. */
    public void setPreLoadCount(int preLoadCount) {
        this.preLoadCount = Math.max(0, preLoadCount);
    }

    /** Whether the content may be pulled down (without refreshing) while pull-to-refresh is off. */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        this.moveHeadWhenDisablePullRefresh = moveHead;
    }

    /** When true, a gesture that starts sideways is left to the children for its whole length. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /** The finger moves this many times as far as the header or footer. */
    public void setDampingRatio(float ratio) {
        if (ratio > 0) {
            this.dampingRatio = ratio;
        }
    }

    /** Part of the footer height a pull-up must pass before letting go loads more. */
    public void setStartLoadMoreDistance(float distance) {
        if (distance > 0) {
            this.startLoadMoreDistance = distance;
        }
    }

    /** Whether pulling up at the content's end and letting go loads more. */
    public void enableReleaseToLoadMore(boolean enable) {
        this.releaseToLoadMore = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Receives the scroll callbacks of the RecyclerView content. */
    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerScrollListener = listener;
        watchRecyclerView();
    }

    /** Replaces the footer; the view must implement {@link IFooterCallBack}. */
    public void setCustomFooterView(View footer) {
        if (!(footer instanceof IFooterCallBack)) {
            throw new IllegalArgumentException("footer view must implement IFooterCallBack");
        }
        int index = indexOfChild(footerView);
        if (index >= 0) {
            removeViewAt(index);
        }
        footerView = footer;
        footerCallBack = (IFooterCallBack) footer;
        attachFooter();
        footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        if (loadComplete) {
            footerCallBack.onStateComplete();
        } else {
            footerCallBack.onStateReady();
        }
    }

    // ---- refresh ----

    public void startRefresh() {
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        beginRefresh(false);
    }

    public void stopRefresh() {
        removeCallbacks(collapseHeader);
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
            header.showDone();
            if (pinnedTime > 0) {
                postDelayed(collapseHeader, pinnedTime);
            } else {
                collapseHeader.run();
            }
        } else {
            collapseHeader.run();
        }
        if (!autoLoadMore && pullLoadEnable) {
            footerCallBack.callWhenNotAutoLoadMore(this);
        }
    }

    private void beginRefresh(boolean pullDown) {
        refreshing = true;
        removeCallbacks(collapseHeader);
        header.setPullHeight(refreshHeight);
        header.showRefreshing();
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(pullDown);
        }
    }

    // ---- load more ----

    public void stopLoadMore() {
        boolean wasLoading = loadingMore;
        loadingMore = false;
        if (loadComplete) {
            return;
        }
        if (wasLoading) {
            footerCallBack.onStateFinish(true);
        }
        footerCallBack.onStateReady();
        footerCallBack.show(false);
        if (!autoLoadMore && pullLoadEnable) {
            footerCallBack.callWhenNotAutoLoadMore(this);
        }
    }

    /** true: everything is loaded, the footer says so and load-more stops; false: load-more works again. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            loadingMore = false;
            footerCallBack.show(true);
            footerCallBack.onStateComplete();
        } else {
            endHandledCount = -1;
            if (!loadingMore) {
                footerCallBack.onStateReady();
                footerCallBack.show(false);
            }
        }
    }

    private boolean canLoadMore() {
        return pullLoadEnable && !loadComplete && !loadingMore && !refreshing;
    }

    private void beginLoadMore() {
        loadingMore = true;
        footerCallBack.show(true);
        footerCallBack.onStateRefreshing();
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        // Without auto load-more, reaching the end loads nothing: only a pull-up past the end does.
        if (recyclerView != watchedRecycler || !autoLoadMore) {
            return;
        }
        if (!isAtEnd(recyclerView)) {
            endHandledCount = -1;
            return;
        }
        int count = recyclerView.getLayoutManager().getItemCount();
        // A list that fits on screen was not scrolled to its end; it loads more only by a pull-up.
        if (count == endHandledCount || !canLoadMore() || !recyclerView.canScrollVertically(-1)) {
            return;
        }
        endHandledCount = count;
        beginLoadMore();
    }

    private boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else {
            return !recyclerView.canScrollVertically(1);
        }
        return last != RecyclerView.NO_POSITION && last >= manager.getItemCount() - 1 - preLoadCount;
    }

    // ---- children ----

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void attachFooter() {
        if (footerView.getParent() == null) {
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        }
    }

    /** A content filling the height shares it with the footer instead of pushing it out. */
    private void fitContent() {
        View content = getContentView();
        if (content != null && content.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = 0;
                params.weight = 1;
                content.setLayoutParams(params);
            }
        }
    }

    private void watchRecyclerView() {
        View content = getContentView();
        RecyclerView recycler = content instanceof RecyclerView ? (RecyclerView) content : null;
        if (recycler == watchedRecycler) {
            return;
        }
        if (watchedRecycler != null) {
            watchedRecycler.removeOnScrollListener(innerScrollListener);
        }
        watchedRecycler = recycler;
        if (recycler != null) {
            recycler.addOnScrollListener(innerScrollListener);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return decideDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return false;
            default:
                return dragMode == DRAG_HEADER || dragMode == DRAG_FOOTER;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && !decideDrag(ev)) {
                    return true;
                }
                float delta = ev.getY() - lastY;
                lastY = ev.getY();
                if (dragMode == DRAG_HEADER) {
                    moveHeader(delta);
                } else if (dragMode == DRAG_FOOTER) {
                    moveFooter(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getY() - downY);
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        dragMode = DRAG_NONE;
    }

    /** Decides whether the gesture pulls the header or the footer; true when it does. */
    private boolean decideDrag(MotionEvent ev) {
        if (dragMode == DRAG_HEADER || dragMode == DRAG_FOOTER) {
            return true;
        }
        if (dragMode == DRAG_IGNORED) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < touchSlop && Math.abs(dx) < touchSlop) {
            return false;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            if (moveForHorizontal) {
                dragMode = DRAG_IGNORED;
            }
            return false;
        }
        View content = getContentView();
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        if (dy > 0 && !content.canScrollVertically(-1) && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
            dragMode = DRAG_HEADER;
            removeCallbacks(collapseHeader);
            header.showPull(pullRefreshEnable);
        } else if (dy < 0 && !content.canScrollVertically(1) && releaseToLoadMore && canLoadMore()) {
            dragMode = DRAG_FOOTER;
            footerPull = 0;
            footerReleaseShown = false;
            footerCallBack.show(true);
            footerCallBack.onStateReady();
        } else {
            return false;
        }
        lastY = ev.getY();
        return true;
    }

    private void moveHeader(float delta) {
        int before = header.pullHeight();
        int height = Math.max(0, Math.round(before + delta / dampingRatio));
        header.setPullHeight(height);
        if (pullRefreshEnable) {
            header.showRelease(height >= refreshHeight);
        }
        if (listener != null) {
            listener.onHeaderMove(height / (double) refreshHeight, height - before);
        }
    }

    private void moveFooter(float delta) {
        footerPull = Math.max(0, footerPull - delta / dampingRatio);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(-footerPull);
        }
        boolean pastThreshold = footerPull >= footerThreshold();
        if (pastThreshold != footerReleaseShown) {
            footerReleaseShown = pastThreshold;
            if (pastThreshold) {
                footerCallBack.onReleaseToLoadMore();
            } else {
                footerCallBack.onStateReady();
            }
        }
    }

    private float footerThreshold() {
        int height = footerCallBack.getFooterHeight();
        if (height <= 0) {
            height = refreshHeight;
        }
        return height * startLoadMoreDistance;
    }

    private void release(float direction) {
        int mode = dragMode;
        dragMode = DRAG_NONE;
        if (mode != DRAG_HEADER && mode != DRAG_FOOTER) {
            return;
        }
        if (listener != null) {
            listener.onRelease(direction);
        }
        if (mode == DRAG_HEADER) {
            if (pullRefreshEnable && header.pullHeight() >= refreshHeight) {
                beginRefresh(true);
            } else {
                collapseHeader.run();
            }
        } else {
            View content = getContentView();
            if (content != null) {
                content.setTranslationY(0);
            }
            if (footerPull >= footerThreshold() && canLoadMore()) {
                beginLoadMore();
            } else {
                footerCallBack.onStateReady();
                footerCallBack.show(false);
            }
            footerPull = 0;
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** The header: its height follows the pull; it says what letting go will do and when the last refresh was. */
    private class Header extends LinearLayout {
        private final TextView stateText;
        private final TextView timeText;

        Header(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            stateText = new TextView(context);
            stateText.setTextColor(Color.GRAY);
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            timeText = new TextView(context);
            timeText.setTextColor(Color.GRAY);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            addView(stateText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(timeText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setPadding(0, 0, 0, dp(8));
            showPull(true);
        }

        int pullHeight() {
            return getLayoutParams() == null ? 0 : Math.max(0, getLayoutParams().height);
        }

        void setPullHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }

        void showPull(boolean refreshable) {
            stateText.setText(refreshable ? "下拉刷新" : "");
            showTime();
        }

        void showRelease(boolean release) {
            stateText.setText(release ? "松开刷新" : "下拉刷新");
        }

        void showRefreshing() {
            stateText.setText("正在刷新...");
        }

        void showDone() {
            stateText.setText("刷新成功");
            showTime();
        }

        void showTime() {
            if (lastRefreshTime <= 0) {
                timeText.setVisibility(GONE);
            } else {
                timeText.setVisibility(VISIBLE);
                timeText.setText("上次刷新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)));
            }
        }
    }

    /** The footer used until {@link #setCustomFooterView} replaces it: one line of text. */
    private static class DefaultFooter extends LinearLayout implements IFooterCallBack {
        private final TextView text;
        private boolean showing = true;

        DefaultFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(0, padding, 0, padding);
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            onStateReady();
        }

        @Override
        public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
            // The idle footer stays hidden; it shows while pulled up, loading or complete.
            show(false);
        }

        @Override
        public void onStateReady() {
            text.setText("上拉加载更多");
        }

        @Override
        public void onStateRefreshing() {
            text.setText("正在加载...");
        }

        @Override
        public void onReleaseToLoadMore() {
            text.setText("松开加载更多");
        }

        @Override
        public void onStateFinish(boolean hideFooter) {
            text.setText("加载完成");
        }

        @Override
        public void onStateComplete() {
            text.setText("没有更多数据了");
        }

        @Override
        public void show(boolean show) {
            showing = show;
            text.setVisibility(show ? VISIBLE : GONE);
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public int getFooterHeight() {
            return getMeasuredHeight() > 0 ? getMeasuredHeight() : text.getMeasuredHeight();
        }
    }

    /** Receives what the container does. */
    public interface XRefreshViewListener {
        /** A refresh started (kept beside {@link #onRefresh(boolean)}; both are called). */
        void onRefresh();

        /** @param isPullDown true when started by a pull, false by {@link XRefreshView#startRefresh()} */
        void onRefresh(boolean isPullDown);

        /** @param isSilence true when loading without showing the footer */
        void onLoadMore(boolean isSilence);

        /** A pull was let go; the sign gives its direction (positive: down). */
        void onRelease(float direction);

        /**
         * The header moved.
         *
         * @param headerMovePercent header height over the height that triggers a refresh
         * @param offsetY           how far the header moved in this step
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener doing nothing, to override only what is needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
