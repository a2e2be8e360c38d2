// Small replacement of the XRefreshView library (com.andview.refreshview), written for this project from its callers.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling: every position change through
 * {@link OnScrollListener#onScroll}, and the start and end of a touch scroll through
 * {@link OnScrollListener#onScrollStateChanged} (states as in {@link AbsListView.OnScrollListener}).
 */
public class XScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                changeState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return handled;
    }

    private void changeState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state, !canScrollVertically(1));
        }
    }

    public interface OnScrollListener {
        /** @param arriveBottom true when the view can scroll no further down */
        void onScrollStateChanged(ScrollView view, int scrollState, boolean arriveBottom);

        void onScroll(int l, int t, int oldl, int oldt);
    }
}
