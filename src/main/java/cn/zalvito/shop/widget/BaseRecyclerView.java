/*
 * A RecyclerView that brings a given adapter position into view in one of three ways, depending on
 * whether it lies above, inside or below the visible range. For a target below, it starts a smooth
 * scroll and records the position. A scroll listener registered by every constructor waits for
 * that scroll to go idle, then calls scrollToItemWithOffset again with offset 0, so the item ends
 * up placed as in the visible case.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import cn.zalvito.shop.app.Enums;

public class BaseRecyclerView extends RecyclerView {
    /**
     * Read and cleared by the scroll listener; pendingScroll is true only between a smooth scroll
     * toward a later item and the next idle state.
     */
    private int pendingPosition;
    private boolean pendingScroll = false;

    public BaseRecyclerView(Context context) {
        super(context);
        registerScrollListener();
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScrollListener();
    }

    /**
     * 滚动到指定位置的item：
     * 在可见范围之前时直接定位后再滚动offset；
     * 在可见范围内时将其滚动到距顶部0.68倍Enums.dp100的位置；
     * 在可见范围之后时先平滑滚动过去，停止后再次定位
     */
    public void scrollToItemWithOffset(int position, int offset) {
        int firstVisible;
        int lastVisible;
        LayoutManager layoutManager = getLayoutManager();
        // For a staggered grid only the first span's visible positions are used; any other layout
        // manager must be a LinearLayoutManager or a subclass, or the cast fails.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            firstVisible = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null)[0];
            lastVisible = ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(null)[0];
        }else {
            firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (position < firstVisible) {
            getLayoutManager().scrollToPosition(position);
            // After jumping so the item is in view, scrolls offset more pixels.
            smoothScrollBy(0, offset);
        } else if (position <= lastVisible) {
            // The item's own view, whatever span it lies in.
            View target = getLayoutManager().findViewByPosition(position);
            if (target != null) {
                int top = target.getTop();
                // Moves the item's top to 0.68 × Enums.dp100 from the list's top; if that value
                // were 300 px and the top were at 900, the list scrolls by 900 - 204 = 696.
                smoothScrollBy(0, (int) (top - Enums.dp100*0.68));
            }
        } else {
            smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    private void registerScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The flag is cleared before the follow-up call so it fires once; if the item is
                // still past the visible range, that call sets it again.
                if (pendingScroll && newState == SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToItemWithOffset(pendingPosition, 0);
                }
            }
        });
    }
}
