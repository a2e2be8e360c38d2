/*
 * A ScrollView whose height never exceeds a maximum read from its XML attributes and otherwise
 * wraps its content.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.zalvito.shop.R;

public class CustomHeightScrollView extends ScrollView {

    private float maxHeight;

    public CustomHeightScrollView(Context context) {
        super(context);
    }

    public CustomHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomHeightScrollView);
        // The first attribute of the styleable, in pixels; it is 0 when the attribute is absent.
        maxHeight = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST maxHeight, so the view is as tall as its
        // content up to that limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST));
    }
}
