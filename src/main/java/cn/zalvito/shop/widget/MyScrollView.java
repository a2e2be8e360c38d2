/*
 * ScrollView that reports its scroll position, including while it keeps moving after the finger
 * lifts. Every touch event reports the current scrollY. On ACTION_UP a Handler message starts
 * polling: each poll reports scrollY and, while the value is still changing, schedules another
 * poll 5 ms later. lastScrollY is shared between the touch path and the polling handler.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int lastScrollY;
    private ScrollListener scrollListener;

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {

        void onScroll(int scrollY);
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the looper of the thread
     * that constructs the view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            // Polling stops at the first poll where scrollY equals the previous value. That final
            // position is still reported below.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Stores the position so the first poll after the finger lifts compares against it.
            scrollListener.onScroll(lastScrollY = MyScrollView.this.getScrollY());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first poll runs 20 ms after the finger lifts.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
