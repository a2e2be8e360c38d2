/*
 * Every public method calls write, which picks the level: DEBUG for log, debug, d, debugTagged,
 * logWithTag and print; INFO for info, i and infoTagged; WARN for w; ERROR for error, e and
 * logError. The methods whose parameter is named tag still follow the parts rule, so
 * debugTagged("Net") logs "Net" as the message under the default tag.
 */
package cn.zalvito.shop.utils;

import android.util.Log;

import cn.zalvito.shop.app.AppConfig;

/**
 * Log wrapper, silent unless the debug switch (AppConfig.debugEnabled) is on.
 * Every method takes (tagOrMessage, parts...): with parts the first argument is the tag (null =
 * default tag) and the parts are joined into the message; without parts it is the message.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "zalvito";

    private LogUtils() {
    }

    public static void log(String tagOrMsg, Object... parts) {
        write(Log.DEBUG, tagOrMsg, parts);
    }

    public static void debug(String tagOrMsg, Object... parts) {
        write(Log.DEBUG, tagOrMsg, parts);
    }

    public static void d(String tagOrMsg, Object... parts) {
        write(Log.DEBUG, tagOrMsg, parts);
    }

    public static void debugTagged(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void print(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void info(String tagOrMsg, Object... parts) {
        write(Log.INFO, tagOrMsg, parts);
    }

    public static void i(String tagOrMsg, Object... parts) {
        write(Log.INFO, tagOrMsg, parts);
    }

    public static void infoTagged(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void w(String tagOrMsg, Object... parts) {
        write(Log.WARN, tagOrMsg, parts);
    }

    public static void error(String tagOrMsg, Object... parts) {
        write(Log.ERROR, tagOrMsg, parts);
    }

    public static void e(String tagOrMsg, Object... parts) {
        write(Log.ERROR, tagOrMsg, parts);
    }

    /**
     * With no parts, msg is always the message, logged under the default tag.
     */
    public static void logError(String msg) {
        write(Log.ERROR, msg);
    }

    private static void write(int priority, String first, Object... parts) {
        // The switch is read on every call, so changing it at runtime takes effect on the next log
        // line.
        if (!AppConfig.debugEnabled) {
            return;
        }
        String tag;
        String message;
        // parts is null only when a caller passes an explicit null array.
        if (parts == null || parts.length == 0) {
            tag = DEFAULT_TAG;
            // String.valueOf makes a null message print as "null" rather than throw.
            message = String.valueOf(first);
        } else {
            // A null tag falls back to the default, since Log needs a tag.
            tag = first == null ? DEFAULT_TAG : first;
            StringBuilder builder = new StringBuilder();
            for (Object part : parts) {
                // Parts are joined with no separator, and a null part prints as "null". For
                // example, ("Net", "code=", 200) logs tag Net with message "code=200".
                builder.append(part);
            }
            message = builder.toString();
        }
        Log.println(priority, tag, message);
    }
}
