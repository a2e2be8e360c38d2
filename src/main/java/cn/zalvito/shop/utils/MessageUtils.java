/*
 * Both toast methods wrap their UI work in a Runnable and hand it to runOnMain. It runs the work
 * at once on the main thread, or posts it to the main-looper handler from any other thread. Toasts
 * use the application instance from HMApp as their context. callPhone runs directly on the
 * caller's thread with the caller's context.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalvito.shop.app.HMApp;

/**
 * Toasts on the application context (posted to the main thread, since network callbacks call in
 * from anywhere) and the dial-a-phone helper.
 */
public final class MessageUtils {

    /**
     * Bound to the main looper when the class loads, and shared by every post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MessageUtils() {
    }

    public static void showToast(final String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HMApp.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the text in a toast built from the given layout; the text goes into the layout's
     * first TextView.
     */
    public static void showCustomToast(final int layoutRes, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = HMApp.getInstance();
                // Inflating with a null parent means the root view's layout_ attributes from the
                // XML are not applied.
                View view = LayoutInflater.from(context).inflate(layoutRes, null);
                // When the layout has no TextView, the toast shows the layout with its text
                // unchanged.
                TextView textView = findTextView(view);
                if (textView != null) {
                    textView.setText(text);
                }
                Toast toast = new Toast(context);
                toast.setView(view);
                // Centred on screen instead of the default toast position.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Opens the dialer with the number filled in; the user still presses call.
     */
    public static void callPhone(Context context, String phone) {
        // A null or empty number is ignored, and no dialer opens.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // For example, "12345" becomes the URI tel:12345, and ACTION_DIAL shows it without placing
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Searches depth-first, pre-order, and returns the first match. Button and EditText extend
     * TextView, so they count as matches too.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs inline and in call order. From other threads it runs
        // later, when the main looper reaches the posted message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
