/*
 * A RecyclerView whose onTouchEvent is replaced by a GestureDetector, so drags arriving there
 * never reach RecyclerView's own scrolling code and the list is not moved by touch through it.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CanNotScrollRecyclerView extends RecyclerView {

    private GestureDetector gestureDetector;

    public CanNotScrollRecyclerView(Context context) {
        this(context, null);
    }

    public CanNotScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanNotScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onScroll and onFling report true and the other callbacks false, so the detector returns
        // true only for events it reads as part of a scroll or fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because && short-circuits, performClick runs only when the detector returns true; a down
        // event gets false, so it is not consumed here.
        return gestureDetector.onTouchEvent(event) && performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
