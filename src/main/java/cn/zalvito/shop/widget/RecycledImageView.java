/*
 * Image view, built only through its XML constructor, that catches any exception thrown while
 * drawing and logs a message instead of crashing.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.zalvito.shop.utils.LogUtils;

/**
 * 异常处理,绘制已回收的bitmap时只记录日志
 */
public class RecycledImageView extends AppCompatImageView {


    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When super.onDraw throws, that frame draws nothing further.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            LogUtils.log("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap"  );
        }

    }
}
