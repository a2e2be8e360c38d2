package cn.zalvito.shop.net;

import cn.zalvito.shop.utils.LogUtils;

/**
 * Records failures met while reading server replies.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    /**
     * Logs only the class name and message; the stack trace is not recorded.
     */
    public static void report(Throwable e) {
        LogUtils.e("ExceptionReporter", e.getClass().getName(), ": ", e.getMessage());
    }
}
