/*
 * Draws eight short gray spokes around the view's center at 45 degree steps, each one fainter than
 * the last going clockwise from the top. Nothing here animates or invalidates the view, so every
 * onDraw paints the same static pattern.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CheckUpdate extends View {

    private Paint paint;

    public CheckUpdate(Context context) {
        this(context, null);
    }

    public CheckUpdate(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CheckUpdate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * The stroke width set here is replaced by 6 in onDraw.
     */
    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        //上
        paint.setStrokeWidth(6);

        // The colors share one gray and differ only in the leading alpha byte, which drops step by
        // step around the circle.
        int paintColor = Color.parseColor("#90292929");
        paint.setColor(paintColor);
        // Each spoke runs from 30 to 50 px away from the center, regardless of the view's size.
        canvas.drawLine(w/2,h/2-30,w/2,h/2-50,paint);
        //右上
        canvas.rotate(45,w/2,h/2);
        // Diagonal spokes are drawn by rotating the canvas 45 degrees about the center, redrawing
        // the preceding straight spoke and rotating back, so only four line directions are coded.
        paintColor = Color.parseColor("#85292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2,h/2-30,w/2,h/2-50,paint);
        canvas.rotate(-45,w/2,h/2);
        //右
        paintColor = Color.parseColor("#80292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2+30,h/2,w/2+50,h/2,paint);
        //右下
        canvas.rotate(45,w/2,h/2);
        paintColor = Color.parseColor("#70292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2+30,h/2,w/2+50,h/2,paint);
        canvas.rotate(-45,w/2,h/2);

        //下
        paintColor = Color.parseColor("#60292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2,h/2+30,w/2,h/2+50,paint);
        //左下
        canvas.rotate(45,w/2,h/2);
        paintColor = Color.parseColor("#50292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2,h/2+30,w/2,h/2+50,paint);
        canvas.rotate(-45,w/2,h/2);

        //左
        paintColor = Color.parseColor("#40292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2-30,h/2,w/2-50,h/2,paint);
        //左上
        canvas.rotate(45,w/2,h/2);
        paintColor = Color.parseColor("#30292929");
        paint.setColor(paintColor);
        canvas.drawLine(w/2-30,h/2,w/2-50,h/2,paint);

    }
}
