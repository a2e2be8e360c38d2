/*
 * A ViewPager whose swiping can be turned on or off at run time. While swiping is off, it consumes
 * its own touch events and never intercepts its children's, so pages change only through code.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;


/**
 * 是否可滚动的banner
 */
public class ViewPagerSlide extends ViewPager {
    /**
     * Starts as false, so swiping stays off until setSlide(true) is called.
     */
    private boolean slideEnabled = false;
    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide( boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning true consumes the event without handing it to ViewPager, so no drag starts.
        return true;

    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slideEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
