/*
 * RecyclerView that settles touch conflicts with its parent. On ACTION_DOWN it asks the parent not
 * to intercept. On a move that is more vertical than horizontal, it lets the parent intercept
 * again. lastX and lastY hold the previous event position, so each move is compared with the event
 * before it.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zalvito.shop.utils.LogUtils;

public class MyRecyclerView extends RecyclerView {

    int lastX = 0;
    int lastY = 0;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocking interception at the start of a gesture lets this view keep horizontal
                // drags.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are measured per event, not from the down point. For example, moving from
                // (10,10) to (13,20) gives deltaX 3 and deltaY 10, so the parent may intercept.
                int deltaX = Math.abs(x - lastX);
                int deltaY = Math.abs(y - lastY);

                LogUtils.logWithTag(null,"delta.....X ..... ",deltaX);
                LogUtils.logWithTag(null,"delta.....Y ..... ",deltaY);
                LogUtils.log("================================");

                if (deltaX < deltaY) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Updated for every action, including down, so the first move compares against the down
        // position.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
