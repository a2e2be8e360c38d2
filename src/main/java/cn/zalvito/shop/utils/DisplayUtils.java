package cn.zalvito.shop.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Display-cutout (notch) checks for the full-screen pages.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * True when the window's screen has a display cutout (Android 9+; earlier devices report none).
     */
    public static boolean hasNotch(Activity activity) {
        // getDisplayCutout exists only from API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Null until the decor view is attached to a window, so calling this earlier, such as in
        // onCreate, reports no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * A full-screen page must give the status bar back on a notched screen, or its content would
     * sit under the cutout.
     */
    public static boolean shouldClearFullScreen(Activity activity) {
        return hasNotch(activity);
    }
}
