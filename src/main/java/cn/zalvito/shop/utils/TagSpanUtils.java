/*
 * Builds product titles led by small rounded tag labels. buildTaggedText appends each tag string,
 * attaches a TagSpan to the tags it recognizes, and then appends the product name. Unrecognized
 * tags remain plain text. TagSpan is a ReplacementSpan that reports a width taken from the tag
 * text measured at a fixed 10sp, plus a margin. In place of the characters it draws a filled
 * rounded box, a border and centered text.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TagSpanUtils {

    /**
     * 生成有tag标识的文本
     */
    public static SpannableStringBuilder buildTaggedText(Context context,
                                                         String productName, String... tagList) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        for (String tag : tagList) {
            // start and end cover only this tag's characters, so the span replaces exactly that
            // text. Tags follow each other with no separator, and the visible gap comes from
            // TagSpan's margin.
            int start = spannableBuilder.length();
            spannableBuilder.append(tag);
            int end = spannableBuilder.length();
            // The TagSpan arguments are, in order, background, border and text color.
            switch (tag) {
                case "特卖":
                    spannableBuilder.setSpan(new TagSpan(context, 0xffffff, 0x66f11f2f, 0xfff90a0a), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case "直邮":
                case "保税":
                    spannableBuilder.setSpan(new TagSpan(context, 0xffffff, 0xaa6938f6, 0xff8041ec), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    break;
            }
        }
        // A null name is appended as empty text, so the result can consist of tags alone.
        spannableBuilder
                .append(productName == null ? "" : productName);
        return spannableBuilder;
    }

    public static class TagSpan extends ReplacementSpan {

        private final static int VERTICAL_PADDING_DP = 3;
        private final static int HORIZONTAL_MARGIN_DP = 5;
        private Context appContext;
        private int bgColor;
        /**
         * Cached on the first getSize or draw call and never reset, so each TagSpan instance must
         * be attached to one tag text only.
         */
        private float textWidth;
        /**
         * The space after the tag is added to the reported width but is not drawn.
         */
        private float margin;
        private float cornerRadius;
        private float textSize;
        private float tagHeight;
        private int borderColor;
        private int textColor;


        public TagSpan(Context context, int bgColor, int borderColor, int textColor) {
            super();
            appContext = context.getApplicationContext();
            this.bgColor = bgColor;
            this.borderColor = borderColor;
            this.margin = CommonUtils.dp2px(context, HORIZONTAL_MARGIN_DP);
            this.cornerRadius = CommonUtils.sp2px(context, 2);
            this.textSize = CommonUtils.sp2px(context, 10);
            // The box height is the text size plus 3dp above and 3dp below. For example, if 10sp
            // is 30px and 3dp is 9px, the height is 48px.
            this.tagHeight = this.textSize + CommonUtils.dp2px(context, VERTICAL_PADDING_DP) * 2;
            this.textColor = textColor;
        }

        private float measureTextWidth(String text) {
            float width;
            // A single-character tag gets a square box whose width equals tagHeight. Longer tags
            // use the text's bounding width plus 5dp of padding on each side.
            if (text.length() > 1) {
                Rect textBounds = new Rect();
                Paint mPaint = new Paint();
                mPaint.setTextSize(textSize);
                mPaint.getTextBounds(text, 0, text.length(), textBounds);
                width = textBounds.width() + CommonUtils.dp2px(appContext, HORIZONTAL_MARGIN_DP) * 2;
            } else {
                width = tagHeight;
            }
            return width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (textWidth == 0) {
                textWidth = measureTextWidth(text.subSequence(start, end).toString());
            }
            // The result is the box width plus the margin, truncated to int. fm is left unchanged,
            // so the surrounding text sets the line height.
            return (int) (textWidth + margin);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint tagBg = new Paint();
            tagBg.setColor(bgColor);
            tagBg.setStyle(Paint.Style.FILL);
            tagBg.setAntiAlias(true);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float originalHeight = fontMetrics.descent - fontMetrics.ascent;
            // Centers the tag box within the host text's ascent-to-descent height. The padding is
            // negative when the tag is taller than that. y is the host baseline, so adding the
            // negative ascent moves up to the box's top edge, which the code calls baseline.
            float verticalPadding = (originalHeight - tagHeight) / 2;
            // canvas参照点向上
            float shiftedY = y + verticalPadding;
            // 标签顶部坐标
            float baseline = shiftedY + fontMetrics.ascent;

            if (textWidth == 0) {
                textWidth = measureTextWidth(text.subSequence(start, end).toString());
            }

            // 绘制背景
            RectF rectF = new RectF(x, baseline, x + textWidth, baseline + tagHeight);
            // The fill is drawn first and the stroke over the same rectangle afterwards, so the
            // border stays visible.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, tagBg);

            //边框色
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            // The stroke width of 1 is in pixels, not dp.
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(borderColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            // 绘制外框
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint);

            // 绘制文字
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float fHeight = metrics.bottom - metrics.top;
            // The center-aligned paint draws at the box's horizontal middle. The y value centers
            // the text's top-to-bottom height inside tagHeight, and subtracting metrics.top
            // converts that position to a baseline.
            canvas.drawText(text.toString().substring(start, end), x + textWidth / 2, baseline + (tagHeight - fHeight) / 2 - metrics.top, textPaint);
        }
    }
}
