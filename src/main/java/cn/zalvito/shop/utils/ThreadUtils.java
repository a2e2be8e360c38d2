/*
 * Writes the process id, thread id and thread name under a caller label to the debug log.
 */
package cn.zalvito.shop.utils;

import android.os.Process;

/**
 * Thread diagnostics for the debug log.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void printPid(String label) {
        LogUtils.debug("ThreadUtils", label, " pid: ", Process.myPid(), " tid: ", Process.myTid(),
                " thread: ", Thread.currentThread().getName());
    }
}
