// Stand-in for Alibaba feedback's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (Alibaba Cloud
// user-feedback SDK: a web feedback screen served by Alibaba Cloud, an outside service; not served).
// The feedback service cannot be reached here, so openFeedbackActivity reports failure: the error callbacks get
// SERVICE_UNAVAILABLE and the fail Callable runs, on the main thread, as the SDK reports a screen that did not
// load. The leave callback would run when the user leaves the feedback screen, which never opens here, so it
// is only kept until cleanActivity().
package com.alibaba.sdk.android.feedback.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {

    private static final List<FeedbackErrorCallback> errorCallbacks = new ArrayList<>();
    private static Callable leaveCallback;
    private static boolean translucent;
    private static boolean logEnabled = true;
    private static int backIcon;

    private FeedbackAPI() {
    }

    public static synchronized void addErrorCallback(FeedbackErrorCallback callback) {
        if (callback != null && !errorCallbacks.contains(callback)) {
            errorCallbacks.add(callback);
        }
    }

    public static synchronized void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    public static void openFeedbackActivity(Callable onSuccess, final Callable onFail) {
        final List<FeedbackErrorCallback> callbacks;
        synchronized (FeedbackAPI.class) {
            callbacks = new ArrayList<>(errorCallbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FeedbackErrorCallback callback : callbacks) {
                    callback.onError(null, "feedback service unavailable", ErrorCode.SERVICE_UNAVAILABLE);
                }
                if (onFail != null) {
                    try {
                        onFail.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setLogEnabled(boolean value) {
        logEnabled = value;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    /** Releases the feedback screen and the callbacks given to it. */
    public static synchronized void cleanActivity() {
        errorCallbacks.clear();
        leaveCallback = null;
    }
}
