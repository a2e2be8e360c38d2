/*
 * Static helpers that convert units against the display metrics and read screen and status-bar
 * sizes. Others hide the soft keyboard, enlarge a touch area, copy to the clipboard and fill count
 * badges. Text helpers cover Java serialization through Base64, map-to-JSON and key-sorted maps.
 * None keep state. isPhoneTypeNone takes no context and uses the HMApp instance.
 */
package cn.zalvito.shop.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zalvito.shop.app.HMApp;

/**
 * Density, screen, keyboard, clipboard and small conversion helpers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 2.75 is 36.36 + 0.5, truncated to 36 dp.
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the user's font-size setting is included.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimension; when that resource is absent, 24
        // dp is used instead.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return dp2px(context, 24);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Without a focused view, the decor view's window token still lets the keyboard be
            // hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Enlarges the view's touch area by the given pixels through a TouchDelegate on its parent.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting defers the measurement until after layout, when getHitRect gives the view's real
        // bounds in the parent. A parent holds one TouchDelegate, so a later call for another
        // child of the same parent replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Top and left grow by subtracting and bottom and right by adding, since the rect
                // is in parent coordinates.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            // The toast shows only when the clipboard service exists and the copy was made.
            MessageUtils.showToast("已复制到剪贴板");
        }
    }

    /**
     * Shows a count badge: hidden for empty or "0", "99+" above 99.
     */
    public static void setBadgeText(TextView badge, String count) {
        int number = 0;
        try {
            // Null, blank and non-numeric text all end as 0 and hide the badge; e.g. " 150 "
            // parses to 150 and shows "99+".
            number = Integer.parseInt(count == null ? "0" : count.trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(number > 99 ? "99+" : String.valueOf(number));
        }
    }

    /**
     * Java-serialises an object into a Base64 string (see deserialize); null on failure.
     */
    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the Base64 on one line, and deserialize decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any failure, whether bad Base64, a broken stream or a missing class, returns null
            // instead of throwing.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String mapToJson(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        // A null map gives "{}" rather than an exception; otherwise JSONObject writes each entry
        // as a JSON string pair.
        return new JSONObject(map).toString();
    }

    /**
     * A copy of the map ordered by its keys.
     */
    public static <T> LinkedHashMap<String, T> sortByKey(Map<String, T> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorts in natural String order by character code, so "B" comes before "a".
        Collections.sort(keys);
        LinkedHashMap<String, T> sorted = new LinkedHashMap<>();
        for (String key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }

    /**
     * True when the device has no telephony (so it cannot dial).
     */
    public static boolean isPhoneTypeNone() {
        TelephonyManager tm = (TelephonyManager) HMApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts the same as a device whose phone type is none.
        return tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
}
