package cn.zalvito.shop.widget.rect;

import android.graphics.Paint;

/**
 * Paints for the rect layouts.
 */
public final class PaintUtils {

    private PaintUtils() {
    }

    /**
     * Anti-aliased stroke paint of the given colour and width in pixels.
     */
    public static Paint createStrokePaint(int color, int widthPx) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // The stroke is centred on the shape's edge, so half of its width lies outside the shape.
        paint.setStrokeWidth(widthPx);
        return paint;
    }
}
