/*
 * Static string helpers for validation, formatting and rich text. They cover blank and digit
 * checks, phone, email and password patterns, masking, HTML color joins, EditText input filters,
 * and spans that resize or recolor parts of text, mostly prices prefixed with "¥". The methods
 * work independently, except that several rely on isBlank.
 */
package cn.zalvito.shop.utils;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isBlank(String s) {
        // Treats null, whitespace-only text and the literal text "null" as blank.
        if (s == null || s.trim().equals("") || s.equals("null"))
            return true;
        return false;
    }

    /**
     * 使用HTML代码对字符串中的两部分内容进行颜色区分.
     */
    public static String htmlColorJoin(String s1, String s2, String s1Color, String s2Color) {
        // s1 is always written, and a null s1 becomes the text "null". A space follows it before
        // the optional second part. Example: ("A","B","red","blue") gives <font color=red>A</font>
        // <font color=blue>B</font>.
        String result = "<font color=" + s1Color + ">" +s1+ "</font>"
                + " ";
        if (s2 != null) {
                result += "<font color=" + s2Color + ">" +s2+ "</font>";
        }
        return result;
    }

    /**
     * 剔除字符串里的特殊字符
     * @param str 字符串
     * @return  字符串
     */
    public static String stripSpecialChars(String str) {
        if (str == null)
            return null;
        // Every listed character is removed, plain spaces included, and then the result is
        // trimmed. For example, "a b#c" becomes "abc".
        String regEx = "[%@#$%￥*&+(){}|~^=/? ]";
        Pattern ps = Pattern.compile(regEx);
        Matcher ms = ps.matcher(str);
        return ms.replaceAll("").trim();
    }

    /**
     * 正则匹配是否全是数字
     */
    public static boolean isDigits(String str){
        if(isBlank(str))
            return false;
        // The "*" would also match an empty string, but isBlank has already rejected that, so at
        // least one digit is required.
        Pattern compile = Pattern.compile("[0-9]*");
        Matcher isNum = compile.matcher(str);
        return isNum.matches();
    }

    /**
     * 使用";"分割字符串。
     */
    public static String splitLinesBySemicolon(String source){
        // Example: "a;b;" gives "a\nb", because split drops trailing empty strings. A null source
        // throws.
        String[] arr = source.split(";");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            stringBuffer.append(arr[i]);
            if(i<arr.length-1){
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 判断是否是电话号码
     */
    public static boolean isPhoneNumber(String str){
        // matches() must cover the whole string: exactly 11 digits starting with 1, such as
        // "13800000000". A null argument throws.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmail(String str){
        return str.matches("[-_.a-zA-Z0-9]+@[-_a-zA-Z0-9]+.[a-zA-Z]+");
    }

    public static int getCharKind(String str) {
        if (isBlank(str)) {
            return -1;
        }
        if (Pattern.compile("[0-9]*").matcher(str).matches()) {
            return 1;
        } else if (Pattern.compile("[a-zA-Z]").matcher(str).matches()) {
            return 2;
        } else if (Pattern.compile("[\u4e00-\u9fa5]").matcher(str).matches()) {
            return 3;
        } else if (isValidXmlChar(str.charAt(0))) {
            return 4;
        }
        return -1;
    }

    /**
     * Tests one UTF-16 char against XML character ranges. Surrogate halves 0xD800 to 0xDFFF return
     * false.
     */
    public static boolean isValidXmlChar(char ch) {
        return (ch == 0x9) || (ch == 0xA) || (ch == 0xD) || ((ch >= 0x20) && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD)) || ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }

    /**
     * 过滤EditText中的输入类型
     * @param maxLen 最大输入长度.
     * @param editText 要被过滤输入的输入框
     */
    public static void setInputFilters(EditText editText, boolean c1, boolean c2,boolean c3, boolean c4, boolean c5, int maxLen) {
        InputFilter[] filters;
        // A maxLen of 0 or less means no length limit. c1 to c5 are passed unchanged to
        // EditTextFilter.
        if (maxLen > 0) {
            filters = new InputFilter[]{new InputFilter.LengthFilter(maxLen), new EditTextFilter(c1, c2, c3, c4, c5)};
        } else {
            filters = new InputFilter[]{new EditTextFilter(c1, c2, c3, c4, c5)};
        }
        editText.setFilters(filters);
    }

    /**
     * 手机号码中间四位隐藏显示
     */
    public static String maskMobile(String mobile) {
        // Keeps the first three and the last four digits of the first 11-digit run, so
        // "13812345678" becomes "138****5678". Null or empty input returns "".
        return !TextUtils.isEmpty(mobile) ? mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : "";
    }

    /**
     * 用户密码校验
     * length 6-20
     * allowed: digits(0-9), upper case(A-Z), lower case(a-z), any special chars e.g. (~`!@#$%^&*()_+-={[}]|\;':",./<>?)
     * excluded: only six or more digits.
     * @param password
     * @return false if given password is not match the rule above.
     *         true if the rule is met.
     */
    public static boolean isValidPassword(String password) {
        // Accepts 6 to 20 characters of any kind and rejects only strings made entirely of digits.
        // For example, "123456" fails and "12345a" passes. A null argument throws.
        boolean length = password.length() >= 6 && password.length() <= 20;
        boolean noSixDigits = !password.matches("\\d{6,20}");
        return length && noSixDigits;
    }

    public static CharSequence applyAbsoluteSizeSpan(String origin, int spanStart, int spanEnd, int contentSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(origin);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(contentSize, true);
        // The indices refer to origin, and an out-of-range start or end makes setSpan throw.
        // Because the second constructor argument is true, the size is in dip.
        builder.setSpan(sizeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence applyForegroundSpan(String origin, int spanStart, int spanEnd, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(origin);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
        builder.setSpan(foregroundSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 把获取到的数字数据添加 人民币符号
     *
     * @return 如：¥4155.00
     */
    public static CharSequence formatYuanPrice(String yuan, int contentSize) {
        if (yuan == null || yuan.equals("") || yuan.equals("null")) {
            yuan = "0";
        }
        // Empty or "null" input becomes "0". The size span covers only the "¥" at index 0.
        SpannableStringBuilder builder = new SpannableStringBuilder("¥").append(yuan);
        if (contentSize > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(contentSize, true);
            builder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static CharSequence formatYuanPriceDecimal(String yuan, int contentSize, int decimalSize) {
        if (yuan == null || yuan.equals("") || yuan.equals("null")) {
            yuan = "0.00";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("¥").append(yuan);
        if (contentSize > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(contentSize, true);
            builder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The builder has "¥" in front of yuan, so index + 1 is the dot's position in the builder.
        // Example: "12.50" gives index 2, and the span covers 3 to 6, which is ".50". index > 0
        // skips text with no dot or with a leading dot.
        int index = yuan.indexOf(".");
        if (decimalSize > 0 && index > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(decimalSize, true);
            builder.setSpan(sizeSpan, index + 1, yuan.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 价格小数点进行设置
     */
    public static CharSequence formatPriceDecimalSpan(String context,int maxLen){
        if (context == null || context.equals("") || context.equals("null")) {
            context = "0.00";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(context);
        // There is no prefix here, so the span starts at the dot itself; for example, "9.90"
        // resizes ".90". maxLen is a text size in dip, not a length.
        int index = context.indexOf(".");
        if (maxLen > 0 && index > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(maxLen, true);
            builder.setSpan(sizeSpan, index, context.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
