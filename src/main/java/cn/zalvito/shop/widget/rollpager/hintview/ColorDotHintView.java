/*
 * Shows a page indicator as a horizontal row of small round dots. initView removes the old dots
 * and builds one per page, all in the normal colour, then marks the first. setCurrent moves the
 * focus colour from the dot marked before to the new one. The marked index is kept in current,
 * with -1 for none, so setCurrent does nothing until initView has built a row of at least two
 * dots.
 */
package cn.zalvito.shop.widget.rollpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of round dots, the current page's in the focus colour and the others in the normal one.
 */
public class ColorDotHintView extends LinearLayout implements HintView {

    private final int focusColor;
    private final int normalColor;
    private int length;
    /**
     * -1 means no dot is marked; initView resets it because the dots it pointed into are removed.
     */
    private int current = -1;

    public ColorDotHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        this.length = length;
        this.current = -1;
        setGravity(gravity | Gravity.CENTER_VERTICAL);
        // a single page needs no indicator
        if (length <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Dots are 6dp with 3dp side margins, rounded to pixels; at density 3 that is (int) 18.5 =
        // 18 px and (int) 9.5 = 9 px.
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackground(dotDrawable(normalColor));
            addView(dot, params);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Ignored when there is no row (one page or none) or the index has no dot, so an
        // out-of-range position leaves the current mark as it was.
        if (length <= 1 || current < 0 || current >= getChildCount()) {
            return;
        }
        if (this.current >= 0 && this.current < getChildCount()) {
            getChildAt(this.current).setBackground(dotDrawable(normalColor));
        }
        getChildAt(current).setBackground(dotDrawable(focusColor));
        this.current = current;
    }

    private static GradientDrawable dotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
