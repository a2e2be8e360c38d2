/*
 * An InputFilter that removes, from each piece of typed or pasted text, every character outside
 * the enabled classes. It classifies each char by ASCII ranges and by the range from U+4E00 to
 * U+9FA5.
 */
package cn.zalvito.shop.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the allowed kinds of characters in an input field.
 */
public class EditTextFilter implements InputFilter {

    private final boolean allowLetters;
    private final boolean allowDigits;
    private final boolean allowChinese;
    private final boolean allowSymbols;
    private final boolean allowSpace;

    /**
     * @param allowLetters Latin letters a-z, A-Z
     * @param allowDigits  digits 0-9
     * @param allowChinese CJK characters
     * @param allowSymbols ASCII punctuation and symbols
     * @param allowSpace   spaces
     */
    public EditTextFilter(boolean allowLetters, boolean allowDigits, boolean allowChinese,
                          boolean allowSymbols, boolean allowSpace) {
        this.allowLetters = allowLetters;
        this.allowDigits = allowDigits;
        this.allowChinese = allowChinese;
        this.allowSymbols = allowSymbols;
        this.allowSpace = allowSpace;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept stays null while every char passes; filter then returns null, which tells Android
        // to accept the source unchanged.
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (allowed(c)) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                // At the first rejected char, the accepted prefix is copied. With digits off,
                // "ab1c" gives "ab" here, and then 'c' is appended, which gives "abc".
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        return kept == null ? null : kept.toString();
    }

    private boolean allowed(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return allowLetters;
        }
        if (c >= '0' && c <= '9') {
            return allowDigits;
        }
        if (c >= '\u4e00' && c <= '\u9fa5') {
            return allowChinese;
        }
        if (c == ' ') {
            return allowSpace;
        }
        // Space and the letters and digits are matched above, so this covers the other printable
        // ASCII chars from 0x21 to 0x7E. Anything else, such as newlines or non-ASCII punctuation,
        // is rejected.
        if (c > ' ' && c < 0x7f) {
            return allowSymbols;
        }
        return false;
    }
}
