/*
 * A ViewPager whose paging can be turned off and which asks its parent not to take over its
 * touches. Each gesture begins by telling the parent not to intercept. Move events only log the
 * distance from the previous event. setSlide decides whether the pager scrolls and intercepts.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zalvito.shop.utils.LogUtils;

public class ConflictViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public ConflictViewPager(Context context) {
        super(context);
    }

    public ConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /**
     * Coordinates of the previous event, updated on every dispatch; e.g. moving from x 100 to x
     * 130 logs deltaX 30.
     */
    int lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sent on every down event, so ancestors do not intercept the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs(currentX - lastX);
                int deltaY = Math.abs(currentY - lastY);
                LogUtils.debugTagged(null, "delta.....X ..... ",deltaX);
                LogUtils.debugTagged(null, "delta.....Y ..... ",deltaY);
                LogUtils.debug("================================");
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastX = currentX;
        lastY = currentY;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches are consumed without calling the base class, so the pager does
        // not scroll.
        if (slideEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideEnabled) {
            // An IllegalArgumentException from the base check is printed and treated as not
            // intercepting.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // While disabled the pager never intercepts, so its children receive the whole
            // gesture.
            return false;
        }
    }
}
