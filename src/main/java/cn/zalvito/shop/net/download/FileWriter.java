/*
 * Copies an input stream into a file in a given directory. It reports progress percentages and
 * then success or failure to a ResponseHandler. The copy runs on the calling thread and blocks it.
 * Every callback is posted through a main-looper Handler in posting order, so progress always
 * arrives before the final result. The shared BaseResult carries the expected size in and the
 * saved path or error message out.
 */
package cn.zalvito.shop.net.download;

import android.os.Handler;
import android.os.Looper;

import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a download stream as a file and tells the callback, on the main thread, the progress in
 * percent and then the saved path (as the result's data) or the failure.
 */
public class FileWriter {

    private final ResponseHandler<String> callback;
    private final BaseResult<String> result;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread calls write.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileWriter(ResponseHandler<String> callback, BaseResult<String> result) {
        this.callback = callback;
        this.result = result;
    }

    /**
     * The result's size (setSizeDesc) is the stream's length; when it is unknown only 100% is
     * reported, at the end.
     */
    public void write(String dir, String fileName, InputStream in) {
        File directory = new File(dir);
        File file = new File(directory, fileName);
        // A size of 0 or less counts as unknown and turns off intermediate progress.
        final long total = result.getSizeDesc();
        OutputStream out = null;
        try {
            if (!directory.exists() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long written = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // Worked through: with a total of 20000, the first 8192-byte read gives 8192 *
                    // 100 / 20000 = 40, so 40 is posted; the next read gives 16384 * 100 / 20000 =
                    // 81.
                    int percent = (int) (written * 100 / total);
                    // Each whole percent is posted once and 100 is held back, so 100 is sent only
                    // after the stream ends, even when the total is smaller than the data.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        postProgress(percent, total);
                    }
                }
            }
            out.flush();
            // With an unknown size, the total reported is the byte count actually written.
            postProgress(100, total > 0 ? total : written);
            // Flag and data are set before posting, and this same result object is handed to
            // onSuccess.
            result.setFlag("3");
            result.setData(file.getAbsolutePath());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (IOException e) {
            // Removes the partial file so a failed download leaves nothing under that name; a
            // failed directory creation ends here too.
            file.delete();
            result.setFlag("0");
            result.setError(e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
            });
        } finally {
            // Both streams are closed here, the caller's input stream included, whether the copy
            // succeeded or failed.
            close(out);
            close(in);
        }
    }

    private void postProgress(final int percent, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(percent, total);
                }
            }
        });
    }

    /**
     * Close failures are swallowed, so a failure closing one stream never stops the other from
     * being closed.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream that is done
            }
        }
    }
}
