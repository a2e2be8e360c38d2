package cn.zalvito.shop.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Sees every touch of a screen first: a touch outside the focused text field closes the soft
 * keyboard. It never consumes the touch.
 */
public class TouchHelper {

    private final Activity activity;

    public TouchHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true only to consume the event; always false here, so the touch goes on as usual
     */
    public boolean dispatch(MotionEvent ev) {
        // Checked once per gesture, on the first finger down; moves and lifts pass untouched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = activity.getCurrentFocus();
            // A touch on the focused field itself keeps the keyboard open. Focus on any view that
            // is not an EditText is ignored.
            if (focused instanceof EditText && !isInside(focused, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
        return false;
    }

    private boolean isInside(View view, MotionEvent ev) {
        // Both sides are in screen coordinates. A view at (100, 400) sized 200x50 covers 100..300
        // by 400..450, and raw (150, 420) is inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
