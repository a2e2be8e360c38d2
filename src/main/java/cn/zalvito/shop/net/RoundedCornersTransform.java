/*
 * Glide transformation that redraws a bitmap at its own size with rounded corners into a pooled or
 * newly allocated ARGB_8888 bitmap. The corner radius is given in dp.
 */
package cn.zalvito.shop.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.zalvito.shop.utils.CommonUtils;

public class RoundedCornersTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private float cornerRadius = 0f;
    /**
     *  使用默认圆角大小 4
     * @param context Context
    */
    public RoundedCornersTransform(Context context) {
        this(context, 4);
    }

    /** 带参数的类，指定圆角的大小
     * @param context
     * @param radius 圆角大小
     */
    public RoundedCornersTransform(Context context, int radius) {
        super(context);
        // The radius is taken in dp and stored after conversion by CommonUtils.dp2px, which is the
        // value drawn.
        this.cornerRadius= CommonUtils.dp2px(context,radius);
    }

    private Bitmap roundedCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output keeps the source size; the outWidth and outHeight passed to transform are not
        // used.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        // Only the area inside the rounded rectangle is painted from the source, through the
        // shader.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return result;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundedCrop(pool, toTransform);
    }

    @Override
    public String getId() {
        // The id includes the rounded radius so that transforms with different radii are cached
        // apart; for example, a radius of 8.0 appends "8".
        return getClass().getName() + Math.round(cornerRadius);
    }
}
