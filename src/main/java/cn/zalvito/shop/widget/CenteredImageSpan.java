/*
 * An ImageSpan whose draw centres the drawable on the middle of the line's text and ignores the
 * vertical alignment given to the constructors.
 */
package cn.zalvito.shop.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * Description:基线垂直居中的ImageSpan
 */

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Drawable d) {
        super(d, ALIGN_BASELINE);
    }

    public CenteredImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d,@NonNull String source) {
        super(d, source);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The text middle is the average of y+descent and y+ascent; half the drawable height is
        // subtracted from it. With y=100, ascent=-30 and descent=8 the middle is 89, so a 40-high
        // drawable is drawn from 69.
        int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2) - b.getBounds().bottom / 2;
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
