/*
 * transform draws the source through a BitmapShader onto a same-sized ARGB_8888 bitmap, taken from
 * Glide's pool or created new. It first fills a rounded rectangle covering the whole picture, then
 * paints plain squares over each corner meant to stay sharp. Because the shader maps source pixels
 * one to one, those squares restore the original corner pixels. The output keeps the source's
 * size, whatever outWidth and outHeight say. getId folds the radius and corner flags into Glide's
 * cache key.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the chosen corners of the picture with a radius in pixels
 * (all four unless setCorners says otherwise).
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The same radius is used on both axes, so corners are circular arcs.
     */
    private final float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    public RoundedCornersTransformation(Context context, int radiusPx) {
        super(context);
        this.radius = radiusPx;
    }

    /**
     * Which corners are rounded.
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // The flags feed getId, so each combination caches separately. Set them before the
        // transformation is used for loading.
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps alpha, so the trimmed corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square off the corners that are not to be rounded
        if (!topLeft) {
            // Math.min keeps the square inside small bitmaps. With radius 20 and a 100x10 bitmap,
            // the square is 0,0 to 20,10.
            canvas.drawRect(0, 0, Math.min(radius, width), Math.min(radius, height), paint);
        }
        if (!topRight) {
            // width minus radius is clamped at 0, for when the radius is wider than the picture.
            canvas.drawRect(Math.max(0, width - radius), 0, width, Math.min(radius, height), paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, Math.max(0, height - radius), Math.min(radius, width), height, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(Math.max(0, width - radius), Math.max(0, height - radius), width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Concatenates the class name, radius and flags. Radius 20 with only the top corners
        // rounded yields the class name followed by "20.0truetruefalsefalse".
        return getClass().getName() + radius + topLeft + topRight + bottomLeft + bottomRight;
    }
}
