/*
 * Shows a drawable through an image matrix that starts fitted and centred in the view, then lets
 * the user zoom and pan it. The matrix is the shared state: fitToView resets it and sets baseScale
 * whenever the drawable or size changes, and the pinch, double-tap and drag handlers post changes
 * to it, each followed by fixBounds so the picture stays placed. Each touch event feeds both
 * detectors and then decides whether the parent may take the gesture.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for full-screen pictures: the picture is fitted to the view, can be zoomed with two
 * fingers (up to 4x) or a double tap (2x / back), and dragged while zoomed. While not zoomed it
 * leaves horizontal drags to its parent (a ViewPager).
 */
public class ZoomImageView extends ImageView {

    /**
     * A multiple of baseScale, not of the drawable's own size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Scale at which the whole picture fits the view: the floor for pinch zoom and the reference
     * for isZoomed.
     */
    private float baseScale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX the image matrix set by this class is used as is, instead of one ImageView
        // computes.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the wanted scale to baseScale through 4 x baseScale and turns it back
                // into a relative factor. Example: baseScale 0.5, current 1.8, gesture factor 1.5:
                // 2.7 is capped at 2.0, so the factor becomes 2.0 / 1.8.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float current = currentScale();
                // The 1.01 margin absorbs float drift, so a picture only just above the fitted
                // scale counts as unzoomed; a zoomed picture returns to fitted, any other goes to
                // 2x around the tap.
                float target = current > baseScale * 1.01f ? baseScale : baseScale * DOUBLE_TAP_SCALE;
                matrix.postScale(target / current, target / current, e.getX(), e.getY());
                fixBounds();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Returning false when unzoomed leaves the drag unconsumed.
                if (!isZoomed()) {
                    return false;
                }
                // Scroll distances are old position minus new, so they are negated to move the
                // picture with the finger.
                matrix.postTranslate(-dx, -dy);
                fixBounds();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public boolean isZoomed() {
        return currentScale() > baseScale * 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // The parent may intercept only while the picture is unzoomed and one finger is down,
            // so single-finger swipes still page.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        // Always consumed, so the detectors see the whole gesture, including the up that completes
        // a double tap.
        return true;
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        // called from the ImageView constructor (XML src) before this class's fields exist
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole picture fit. Example: 1080x1920 view, 2000x1000
        // picture: min(0.54, 1.92) = 0.54, so it is 540 tall and offset (1920 - 540) / 2 = 690
        // from the top.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x scale stands for the zoom because every scale here is applied equally to both
        // axes, with no rotation.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the picture covering the view where it is larger, and centred where it is smaller.
     */
    private void fixBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Mapping the drawable's bounds through the matrix gives where the picture sits on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}
