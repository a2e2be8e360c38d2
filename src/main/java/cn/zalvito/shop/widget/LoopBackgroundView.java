/*
 * Loading indicator built from two full-size stacked views: a background image that spins without
 * end and a centre image drawn over it that stays still. start() and stop() drive the single
 * rotation animator created in initViews, which each constructor calls.
 */
package cn.zalvito.shop.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;

public class LoopBackgroundView extends FrameLayout {

    private ObjectAnimator animator;

    public LoopBackgroundView(Context context) {
        super(context);
        initViews(context);
    }

    public LoopBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoopBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View background = new View(context);
        // The same MATCH_PARENT params object is given to both children, so both fill the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        background.setBackgroundResource(R.mipmap.loading_background);
        background.setLayoutParams(lp);
        addView(background);

        View center = new View(context);
        center.setBackgroundResource(R.mipmap.loading_cneter);
        center.setLayoutParams(lp);
        addView(center);

        // Only the background view rotates, one full turn per 1000 ms at constant speed, repeating
        // until stop().
        animator = ObjectAnimator.ofFloat(background, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            // cancel leaves the image at whatever angle it had reached; a later start() begins
            // again from 0.
            animator.cancel();
        }
    }
}
