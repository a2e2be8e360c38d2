/*
 * A ViewPager that ignores swipes until setSlide(true) is called; while disabled it swallows
 * touches and never intercepts them.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 这个自定义的ViewPager禁止了其滑动效果
 *
 * 需要手动开启才能进行滑动
 */
public class ViewPagerSlide extends ViewPager {

    private boolean slideEnabled;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        slideEnabled = slide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch so no paging happens.
        return slideEnabled ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;

    }
}
