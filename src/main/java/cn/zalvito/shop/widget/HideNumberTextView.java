/*
 * Masks the middle digits of phone and ID-card numbers before they are shown, while keeping the
 * unmasked text. setText picks a pattern and a mask width from the text length. On a full match it
 * rebuilds the string with asterisks and passes that to the superclass. getText hands back the
 * text as it was passed in, not the masked form.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 *   隐藏手机号和身份证号中间数字的TextView
 */

public class HideNumberTextView extends AppCompatTextView {

    /**
     * Exactly eleven digits; matches() must cover the whole text, so digits inside longer text do
     * not match.
     */
    private static String PHONE_PATTERN = "[0-9]{11}";
    /**
     * Seventeen digits followed by a final digit or X/x.
     */
    private static String ID_CARD_PATTERN = "[0-9]{17}[0-9Xx]";
    // 隐藏电话和身份证的正则表达式
    private Pattern pattern;
    // TextView要显示的文本
    private CharSequence text;
    // 需要隐藏的位数
    private int hiddenDigits;


    public HideNumberTextView(Context context) {
        super(context);
    }

    public HideNumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HideNumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null text is ignored entirely: it is neither stored nor passed to the superclass.
        if (text != null) {
            this.text = text;
            // 匹配手机号
            if (text.length() == 11) {
                pattern = Pattern.compile(PHONE_PATTERN);
                hiddenDigits = 4;
            }
            // 匹配身份证
            else if (text.length() == 18) {
                pattern = Pattern.compile(ID_CARD_PATTERN);
                hiddenDigits = 10;
            }
            // pattern is kept across calls and only reassigned for lengths 11 and 18; both
            // patterns fix the length, so other lengths fall through to the plain setText below.
            if (pattern != null && pattern.matcher(text).matches()) {
                StringBuffer builder = new StringBuffer();
                String content = text.toString().trim();
                // 不隐藏的前段数字
                int headDigits = content.length() - 4 - hiddenDigits;
                // headDigits keeps the last four digits and masks the hiddenDigits before them. A
                // phone gives 11-4-4=3 head digits, so 12345678901 shows as 123****8901. An ID
                // card gives 18-4-10=4 head digits, then ten asterisks, then the last four.
                builder.append(content.substring(0, headDigits));
                for (int i = 0; i < hiddenDigits; i++) {
                    builder.append('*');
                }
                builder.append(content.substring(content.length() - 4, content.length()));
                text = builder;
                super.setText(text, type);
                return;
            }
            super.setText(text, type);
        }
    }

    @Override
    public CharSequence getText() {
        return text;
    }

}
