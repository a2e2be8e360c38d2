/*
 * Glide transformation that crops a bitmap to its centred square and draws it as a circle into a
 * pooled or newly allocated ARGB_8888 bitmap. It can also stroke a border ring just inside the
 * circle's edge.
 */
package cn.zalvito.shop.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleBorderTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private static final int DEFAULT_BORDER_WIDTH = 0;

    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private final Paint borderPaint = new Paint();

    /**
     * Leaves borderWidth at 0 and borderPaint unconfigured, so no border is drawn.
     */
    public CircleBorderTransform(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context     Context
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public CircleBorderTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        // The stroke width equals the border width, and cropCircle insets the ring by half of it
        // so the stroke lies inside the circle.
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output side is always the shorter side of the
        // source.
        return cropCircle(pool, toTransform, borderPaint, borderWidth);
    }

    private static Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, Paint borderPaint, int borderWidth) {
        if (source == null) {
            return null;
        }

        // Example: a 200x300 source gives size 200, x 0 and y 50, which cuts out the middle
        // 200x200 square.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A recycled bitmap of this size and config is reused when the pool has one; otherwise a
        // new one is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling never shows because the circle stays within the square shader bitmap.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // Example: with r 100 and borderWidth 4 the ring is drawn at radius 98, so its 4-pixel
        // stroke covers 96 to 100. borderWidth / 2 is integer division.
        if (borderWidth > 0) {
            //为圆画边框;
            canvas.drawCircle(r, r, (r - (borderWidth / 2)), borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
