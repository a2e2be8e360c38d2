/*
 * Uncaught-exception handler that logs the throwable, appends it to crash.log through save, and
 * then passes it on to the default handler captured in the constructor. Saving happens before
 * delegation, so the entry is written before the previous handler runs.
 */
package cn.zalvito.shop.app;

import android.content.Context;

import cn.zalvito.shop.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches any uncaught exception of the app: logs it, appends it to crash.log in the app's files
 * and then hands it to the handler that was installed before, which ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        // The application context is kept when available, so the handler does not hold the
        // activity it may be built from.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.e("CrashHandler", "uncaught in ", thread.getName(), ": ", throwable);
        save(thread, throwable);
        // With no previous handler nothing further is called after the log is written.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private void save(Thread thread, Throwable throwable) {
        PrintWriter writer = null;
        try {
            // Opened in append mode, so each crash adds a timestamp and thread line, the stack
            // trace and a blank line after earlier entries.
            writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " thread " + thread.getName());
            throwable.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            // A write failure is only printed, so the exception still reaches the previous
            // handler.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
