/*
 * Extends RequestSubscriber for uploads with progress reporting. onProgress posts to the main
 * thread and passes the listener a whole percentage and the bytes sent so far.
 */
package cn.zalvito.shop.net.upload;

import android.os.Handler;
import android.os.Looper;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestSubscriber;
import cn.zalvito.shop.net.ResponseHandler;

import okhttp3.ResponseBody;

public class ProgressSubscriber<T> extends RequestSubscriber<T, ResponseBody> {

    private ProgressSubscriber() {
    }

    public ProgressSubscriber(RequestCallback view, String tag, boolean showLoading, String saveFilePath, ResponseHandler<T> listener) {
        super(view, new BaseResult(tag), false, showLoading, saveFilePath, listener);
    }

    public void onProgress(final long current, final long total) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Multiplying before dividing keeps integer precision: 5,000 of 20,000 gives 25,
                // and 1 of 3 gives 33 rather than 0.
                listener.onProgress((int) (current * 100 / total), current);
            }
        });
    }

}
