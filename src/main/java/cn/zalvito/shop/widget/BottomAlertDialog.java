/*
 * Base for dialogs pinned to the bottom edge of the screen. Each constructor goes through the
 * two-argument one, which sets bottom gravity, zero decor padding and full width, and makes the
 * dialog cancelable.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import cn.zalvito.shop.R;

public abstract class BottomAlertDialog extends AlertDialog {
    public BottomAlertDialog(Context context) {
        this(context, R.style.dialog_lt);
    }

    public BottomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor view padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        setCancelable(true);
    }

    public BottomAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.dialog_lt);
        // Runs after the delegated constructor, so it replaces that constructor's cancelable
        // setting of true.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog even when it is not cancelable, and the key event is still
        // passed on to AlertDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
