package cn.zalvito.shop.widget.rect;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a source drawable clipped to a rounded rectangle. The source is rendered once into a
 * bitmap of the rectangle's size, which recycle() frees.
 */
public class RoundRectDrawable extends Drawable {

    private final Drawable source;
    private final RectF rect;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    private RoundRectDrawable(Drawable source, RectF rect, float radius) {
        this.source = source;
        // This copies the rect, so later changes to the caller's RectF do not move the drawable.
        this.rect = new RectF(rect);
        this.radius = radius;
        // Bounds are truncated to whole pixels; drawing itself still uses the float rect.
        setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn without a source or area; Bitmap.createBitmap throws for a zero width
        // or height.
        if (source == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            // Rounding up covers fractional sizes, e.g. 10.2 x 5.5 gives an 11 x 6 bitmap.
            bitmap = Bitmap.createBitmap((int) Math.ceil(rect.width()), (int) Math.ceil(rect.height()), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // This changes the source drawable's own bounds to the bitmap size.
            source.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            source.draw(bitmapCanvas);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // The shader draws from the canvas origin, so it is moved to the rect's corner to line
            // the picture up with it.
            matrix.setTranslate(rect.left, rect.top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * True when this wrapper already shows the given drawable, so it can stay.
     */
    public boolean canReuse(Drawable newSource) {
        // Identity, not equality: only the same drawable instance counts.
        return newSource != null && newSource == source;
    }

    /**
     * Frees the rendered bitmap; a later draw renders it again.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        // Dropping the shader releases the paint's hold on the freed bitmap; the next draw builds
        // both again.
        paint.setShader(null);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Corners outside the rounded rectangle are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builds a RoundRectDrawable for a source and the rectangle it fills.
     */
    public static class Builder {
        private final Drawable source;
        private final RectF rect;
        private int radius;

        public Builder(Drawable source, RectF rect) {
            this.source = source;
            this.rect = rect;
        }

        /**
         * Corner radius in pixels.
         */
        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public RoundRectDrawable build() {
            return new RoundRectDrawable(source, rect, radius);
        }
    }
}
