// Small working replacement of Alibaba feedback's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (Alibaba Cloud
// user-feedback SDK: a feedback screen whose messages go to Alibaba Cloud, an outside service; not served).
// Only the members the app calls. openFeedbackActivity opens a plain feedback form (FeedbackFormActivity: a text
// field and a send button) over the running application, runs the success Callable once the form shows, and runs
// the leave Callable when the user leaves it. What is sent is kept here (getSentFeedback, for tests) instead of
// going to the service; nothing is sent anywhere.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {

    private static final List<FeedbackErrorCallback> errorCallbacks = new ArrayList<>();
    private static final List<String> sent = new ArrayList<>();
    private static Callable successCallback;
    private static Callable leaveCallback;
    private static boolean translucent;
    private static boolean logEnabled = true;
    private static int backIcon;
    private static FeedbackFormActivity form;

    private FeedbackAPI() {
    }

    /** The service never fails here, so the callbacks are only kept. */
    public static synchronized void addErrorCallback(FeedbackErrorCallback callback) {
        if (callback != null && !errorCallbacks.contains(callback)) {
            errorCallbacks.add(callback);
        }
    }

    public static synchronized void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    /**
     * Opens the form. The SDK opens its screen from the application it was initialised with; the app never
     * initialises it, so the running application is used.
     */
    public static void openFeedbackActivity(Callable onSuccess, Callable onFail) {
        synchronized (FeedbackAPI.class) {
            successCallback = onSuccess;
        }
        Application app = currentApplication();
        app.startActivity(new Intent(app, FeedbackFormActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
    public static void cleanActivity() {
        FeedbackFormActivity open;
        synchronized (FeedbackAPI.class) {
            errorCallbacks.clear();
            successCallback = null;
            leaveCallback = null;
            open = form;
            form = null;
        }
        if (open != null && !open.isFinishing()) {
            open.finish();
        }
    }

    /** The feedback texts sent from the form, oldest first (for tests). */
    public static synchronized List<String> getSentFeedback() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }

    static int backIcon() {
        return backIcon;
    }

    static synchronized void send(String text) {
        sent.add(text);
    }

    static void formShown(FeedbackFormActivity shown) {
        Callable success;
        synchronized (FeedbackAPI.class) {
            form = shown;
            success = successCallback;
            successCallback = null;
        }
        call(success);
    }

    static void formLeft(FeedbackFormActivity left) {
        Callable leave;
        synchronized (FeedbackAPI.class) {
            if (form != left) {
                return;
            }
            form = null;
            leave = leaveCallback;
        }
        call(leave);
    }

    private static void call(Callable callable) {
        if (callable != null) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
