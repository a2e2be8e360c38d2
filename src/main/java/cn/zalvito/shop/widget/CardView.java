/*
 * A FrameLayout that paints a white rounded card with a soft shadow behind its content, leaving a
 * band of padding on each side for the shadow. setLayoutParams enlarges fixed sizes or trims
 * margins by that padding, so the visible card keeps the size callers asked for. draw paints the
 * card before the background and children. Padding, shadow color and corner radius come from the
 * CardView styleable, falling back to the defaults.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;

public class CardView extends FrameLayout {

    /**
     * Defaults are in raw pixels, the same unit getDimensionPixelSize returns.
     */
    private static final int DEFAULT_PADDING       = 6;
    private static final int DEFAULT_SHADOW_COLOR  = 0x286F99C3;
    private static final int DEFAULT_RADIUS        = 8;

    private int padding      = DEFAULT_PADDING;
    private int shadowColor  = DEFAULT_SHADOW_COLOR;
    private int cornerRadius = DEFAULT_RADIUS;

    private Paint shadowPaint;
    private RectF rect;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        // Attributes are read by fixed index into the CardView styleable array.
        padding = a.getDimensionPixelSize(13, DEFAULT_PADDING);
        shadowColor = a.getColor(14, DEFAULT_SHADOW_COLOR);
        cornerRadius = a.getDimensionPixelSize(15, DEFAULT_RADIUS);
        a.recycle();

        initPaint();

        rect = new RectF();
        // A default background is set only when none came from XML or a style.
        if (getBackground() == null) {
            setBackgroundResource(R.mipmap.bg_order_detail_shadow);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Re-applying the params the view already holds passes them through unchanged, so the
        // padding is not added a second time.
        if (params == getLayoutParams()) {
            super.setLayoutParams(params);
            return;
        }
        // A fixed width grows by the padding on both sides, e.g. 100 px with padding 6 becomes
        // 112. Otherwise each horizontal margin is reduced by the padding, or set to the padding
        // when smaller: margin 10 becomes 4, and margin 3 becomes 6.
        if (params.width > 0) {
            params.width += padding * 2;
        } else if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = ((MarginLayoutParams) params).leftMargin < padding ? padding : ((MarginLayoutParams) params).leftMargin - padding;
            ((MarginLayoutParams) params).rightMargin = ((MarginLayoutParams) params).rightMargin < padding ? padding : ((MarginLayoutParams) params).rightMargin - padding;
            ((MarginLayoutParams) params).setMarginStart(((MarginLayoutParams) params).getMarginStart() < padding ? padding : ((MarginLayoutParams) params).getMarginStart() - padding);
            ((MarginLayoutParams) params).setMarginEnd(((MarginLayoutParams) params).getMarginEnd() < padding ? padding : ((MarginLayoutParams) params).getMarginEnd() - padding);
        }

        // Height follows the same rule, with the top and bottom margins adjusted.
        if (params.height > 0) {
            params.height += padding * 2;
        } else if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = ((MarginLayoutParams) params).topMargin < padding ? padding : ((MarginLayoutParams) params).topMargin - padding;
            ((MarginLayoutParams) params).bottomMargin = ((MarginLayoutParams) params).bottomMargin < padding ? padding : ((MarginLayoutParams) params).bottomMargin - padding;
        }
        // Content is inset by the same padding so children stay inside the card.
        setPadding(padding, padding, padding, padding);
        super.setLayoutParams(params);
    }

    @Override
    public void draw(Canvas canvas) {
        // The card is inset by padding on each side: a 112 by 60 px view with padding 6 gets a
        // rect from (6, 6) to (106, 54).
        rect.left = padding;
        rect.top = padding;
        rect.right = rect.left + getWidth() - padding * 2;
        rect.bottom = rect.top + getHeight() - padding * 2;

        // Drawn before super.draw, so the background and children paint over the card.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);

        // 编辑模式下绘制边框
        if (isInEditMode()) {
            // Layout previews also get a translucent outline of the card.
            Paint paint = new Paint(shadowPaint);
            paint.setColor(0x3f000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        super.draw(canvas);
    }

    private void initPaint() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        // The shadow blur radius equals the padding, so the shadow fits in the band reserved
        // around the card.
        shadowPaint.setShadowLayer(padding, 0, 0, shadowColor);
        shadowPaint.setColor(Color.WHITE);
    }

}
