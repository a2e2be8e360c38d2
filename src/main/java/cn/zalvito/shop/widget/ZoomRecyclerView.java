/*
 * RecyclerView that lets the user stretch a header view by dragging while the list is at its top,
 * then animates it back to its resting height. setZoomView records the header's laid-out height as
 * the minimum and 1.5 times that as the maximum. dispatchTouchEvent resizes the header on each
 * move and calls resetHeight on release. setZoomView must run before a move reaches the list at
 * its top, since that path reads zoomView.
 */
package cn.zalvito.shop.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ZoomRecyclerView extends RecyclerView {
    /**
     * Finger travel is divided by this, so a 90px drag changes the height by 30px.
     */
    private final static int DRAG_FACTOR = 3;
    public ZoomRecyclerView(Context context) {
        super(context);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float lastY = -1;
    /**
     * Set once any move changes y; decides whether the release is consumed instead of forwarded.
     */
    private boolean moved = false; //记录是否滚动过

    private int minHeight, maxHeight;
    private View zoomView;
    private ValueAnimator heightAnimator;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A positive offset means the list is scrolled away from the top, so zoom handling is
        // skipped but lastY keeps tracking the finger.
        int state = computeVerticalScrollOffset();
        boolean flag = false;
        if (state > 0) {
            lastY = ev.getY();
            flag = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    // A new touch stops any running shrink animation, so the drag starts from the
                    // current height.
                    if (heightAnimator != null) {
                        heightAnimator.cancel();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Read before the reset, so the release can still tell whether this gesture
                    // moved.
                    boolean m = moved;
                    moved = false;
                    lastY = -1;
                    resetHeight();

                    if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        // CANCEL is always forwarded so RecyclerView can clear its own touch
                        // state.
                        return super.dispatchTouchEvent(ev);
                    }
                    // After a drag the release is consumed and not forwarded, so stretching the
                    // header doesn't also act as a tap on a row.
                    flag = m || super.dispatchTouchEvent(ev);
                    return flag;
                case MotionEvent.ACTION_MOVE:
                    float currentY = ev.getY();
                    // Assumes ACTION_DOWN or a move while scrolled set lastY first; with lastY
                    // still -1 the first move would jump by the full y.
                    moved = moved || currentY - lastY != 0;
                    // Example: height 200, lastY 100 and currentY 130 give 200 + 30 / 3 = 210,
                    // which setHeight then clamps.
                    float newHeight = (int) (zoomView.getHeight() + (currentY - lastY) / DRAG_FACTOR);
                    setHeight((int) newHeight);
                    lastY = currentY;
                    // While the unclamped height is above the minimum, the move is consumed and
                    // the list doesn't scroll; at or below it, the move goes to RecyclerView.
                    flag = newHeight > minHeight || super.dispatchTouchEvent(ev);
                    return flag;
            }
            flag = super.dispatchTouchEvent(ev);

        }
        return flag;
    }

    /**
     * The bounds are read in a posted task so the view has been laid out; until it runs, both are
     * 0.
     */
    public void setZoomView(View v) {
        this.zoomView = v;
        zoomView.post(new Runnable() {
            @Override
            public void run() {
                minHeight = zoomView.getHeight();
                maxHeight = (int) (minHeight * 1.5);
            }
        });
    }

    /**
     * Clamps to minHeight first and then to maxHeight, e.g. with 200 and 300, a request for 320
     * sets 300.
     */
    private void setHeight(int h) {
        if (h < minHeight) {
            h = minHeight;
        }
        if (h > maxHeight) {
            h = maxHeight;
        }

        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = h;
        zoomView.setLayoutParams(params);
    }



    private void resetHeight() {
        // Animates from the current height back to minHeight over 300 ms, keeping the animator so
        // the next ACTION_DOWN can cancel it.
        heightAnimator = ObjectAnimator.ofInt(zoomView.getHeight(), minHeight).setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });

        heightAnimator.start();
    }
}
