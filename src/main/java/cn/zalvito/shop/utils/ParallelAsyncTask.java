/*
 * Lets AsyncTask subclasses run in parallel. executeParallel submits the task to one fixed pool of
 * 12 threads, shared by all instances, on API levels above 10, so tasks overlap instead of waiting
 * on AsyncTask's default serial executor. On older levels it falls back to plain execute.
 */
package cn.zalvito.shop.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// 在自有线程池上并行执行的 AsyncTask
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Static, so every subclass instance shares it. It stays null on API 10 and below, and
     * executeParallel never reads it there.
     */
    private static Executor THREAD_POOL = null;

    static {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            THREAD_POOL = Executors.newFixedThreadPool(12);
        }
    }

    /**
     * NewApi is suppressed because executeOnExecutor is reached only after the SDK_INT check. That
     * call returns this same task, so the cast holds.
     */
    @SuppressLint("NewApi")
    public ParallelAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        ParallelAsyncTask<Params, Progress, Result> async = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            async = (ParallelAsyncTask<Params, Progress, Result>) executeOnExecutor(THREAD_POOL, params);
        } else {
            async = (ParallelAsyncTask<Params, Progress, Result>) execute(params);
        }
        return async;
    }
}
