package cn.zalvito.shop.browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Looks up what a screen shows: views by class and text views by their text. */
final class Views {

    private Views() {
    }

    /** Every view of the class under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown text view whose text contains the words, or null. */
    static TextView text(View root, String words) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().contains(words)) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the shown text views, in order. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().length() > 0) {
                out.append(view.getText()).append('|');
            }
        }
        return out.toString();
    }

    /** Waits for the condition; on a time-out the failure tells what the screen shows. */
    static void until(View root, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            cn.zalvito.shop.ServerTest.waitFor(condition);
        } catch (AssertionError timedOut) {
            throw new AssertionError("timed out; the screen shows: " + texts(root));
        }
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
