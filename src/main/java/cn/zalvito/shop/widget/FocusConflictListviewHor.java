/*
 * A ListView that, on a down event, intercepts the touch while its Scroller is still animating and
 * lets the event reach its children when the Scroller has finished.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Scroller;

public class FocusConflictListviewHor extends ListView {

    private Scroller scroller = new Scroller(getContext());

    public FocusConflictListviewHor(Context context) {
        super(context);
    }

    public FocusConflictListviewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusConflictListviewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * On ACTION_DOWN, a running scroll animation is stopped and the event is intercepted, while a
     * finished scroller passes the down on to the children. Every other action returns true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean resault = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            } else {
                resault = false;
            }
        }
        return resault;
    }
}
