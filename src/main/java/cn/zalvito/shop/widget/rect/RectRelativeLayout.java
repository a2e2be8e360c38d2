/*
 * A RelativeLayout with the same rounded-background and stroke drawing as RectLinearLayout.
 * Background setters all end in setBackground, which keeps the caller's drawable and hands the
 * base view a transparent one. On each draw a RoundRectDrawable matching the current size paints
 * the kept drawable, the stroke follows, and RelativeLayout then draws its children above both.
 * Radius and stroke come from the Rect styleable and have runtime setters.
 */
package cn.zalvito.shop.widget.rect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;

@SuppressLint("AppCompatCustomView")
public class RectRelativeLayout extends RelativeLayout implements RoundRectView {

    /**
     * Pixel radius shared by the rounded background and the stroke outline.
     */
    private int radius = 0;
    private int strokeWidth = 0;
    private int strokeColor = 0;
    private Paint strokePaint;

    /**
     * The drawable the caller set. Having no initializer, it keeps anything setBackground stored
     * during the superclass constructor.
     */
    private Drawable backgroundDrawable;
    /**
     * The rounded wrapper that draw paints and getBackground returns; it is null before the first
     * draw that has a background.
     */
    private RoundRectDrawable roundDrawable;

    public RectRelativeLayout(Context context) {
        this(context, null);
    }

    public RectRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public RectRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Rect);
        // Read by index: 0 is the radius and 1 the stroke width, both as pixel sizes, and 2 the
        // stroke colour, all defaulting to 0.
        radius = typedArray.getDimensionPixelSize(0, 0);
        strokeWidth = typedArray.getDimensionPixelSize(1, 0);
        strokeColor = typedArray.getColor(2, 0);
        typedArray.recycle();

        // The paint is built here; the stroke setters update it as well as the stored fields.
        strokePaint = PaintUtils.createStrokePaint(strokeColor, strokeWidth);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // When no background has been set, the stroke alone is drawn.
        if (backgroundDrawable != null) {
            // Built lazily from the view size and reused while that size holds, until
            // setBackground discards it.
            if (roundDrawable == null || roundDrawable.getBounds().width() != getWidth()
                    || roundDrawable.getBounds().height() != getHeight()) {
                RectF rect = new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop());
                RoundRectDrawable.Builder builder = new RoundRectDrawable.Builder(backgroundDrawable, rect);
                roundDrawable = builder.radius(radius).build();
            }
            roundDrawable.draw(canvas);
        }
        RectF rectF = new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop());
        // Painted before super.draw, so the children cover the stroke where they overlap it.
        canvas.drawRoundRect(rectF, radius, radius, strokePaint);
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a caller-set RoundRectDrawable is recycled on detach; roundDrawable itself is left
        // as is.
        if (backgroundDrawable instanceof RoundRectDrawable)
            ((RoundRectDrawable) backgroundDrawable).recycle();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Each setter forwards to setBackground, so whichever one is used, the drawable lands in
        // backgroundDrawable.
        setBackground(new ColorDrawable(color));
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        Drawable background = getContext().getResources().getDrawable(resid);
        setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        setBackground(background);
    }

    @Override
    public Drawable getBackground() {
        return roundDrawable;
    }

    @Override
    public void setBackground(Drawable background) {
        backgroundDrawable = background;
        if (roundDrawable != null) {
            // When canReuse rejects the new drawable, the old wrapper is recycled and cleared for
            // draw to rebuild.
            if (!roundDrawable.canReuse(background)) {
                roundDrawable.recycle();
                roundDrawable = null;
            }
        }
        // A transparent base background keeps the view's own background pass invisible.
        super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public int getRectRadius() {
        return radius;
    }

    public void setRectRadius(int radius) {
        // The stroke picks up the new radius on the next draw, but a cached roundDrawable keeps
        // the old one until a size change or setBackground replaces it.
        this.radius = radius;
    }

    public int getRectStrokeWidth() {
        return strokeWidth;
    }

    public void setRectStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public int getRectStrokeColor() {
        return strokeColor;
    }

    public void setRectStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Keeps strokePaint in step with the field, because draw uses only the paint.
        strokePaint.setColor(strokeColor);
    }
}
