/*
 * A TextView that draws a ring over its text, growing from nothing to a full circle over a given
 * time. startCountDown runs a linear animator from 0 to 360; each update stores the angle and
 * redraws. onDraw then strokes the arc up to that angle.
 */
package cn.zalvito.shop.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CommonUtils;

public class CountDownCircleView extends TextView {

    /**
     * Field initialisers run after the superclass constructor, so getContext is already set here.
     */
    final float strokeWidth = CommonUtils.dp2px(getContext(), 3.0F);
    Paint paint = new Paint();
    float sweepAngle = 0;

    private ValueAnimator animator;

    public CountDownCircleView(Context context) {
        super(context);
        initPaint();
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(getResources().getColor(R.color.colorSendName6));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startCountDown(int durationTime) {
        // Resetting the angle and cancelling the old animator make a restart begin at 0, and the
        // old animator stops updating the angle.
        sweepAngle = 0;
        if (animator!=null){
            animator.cancel();
        }
        animator= ValueAnimator.ofFloat(0, 360);
        // The duration is in milliseconds; e.g. 3000 gives 180 degrees after 1500 ms.
        animator.setDuration(durationTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();

            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width so the stroke is not clipped at the edges; the arc
        // starts at 0 degrees (three o'clock), grows clockwise and is not joined to the centre.
        RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        canvas.drawArc(rectF, 0, sweepAngle, false, paint);
    }
}
