/*
 * Wraps a non-cancelable Dialog that holds a 40dp LoopBackgroundView, starting the view's loop on
 * show and stopping it on dismiss. One Dialog is built in the constructor and reused for every
 * show and dismiss.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CommonUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingDialog {
    private Dialog dialog;
    private Context context;
    private LoopBackgroundView loopView;
    public LoadingDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    private void setupDialog() {
        loopView = new LoopBackgroundView(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                CommonUtils.dp2px(context, 40),
                CommonUtils.dp2px(context,40)
        );

        dialog = new Dialog(context, R.style.loading_dialog);
        // Back press and outside taps don't close it unless setCancelable(true) is called.
        dialog.setCancelable(false);
        dialog.setContentView(loopView, params);
    }

    public void show() {
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Started after the dialog is shown, so the loop runs only while it is visible.
        loopView.start();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Stops the loop before dismissing; the next show starts it again.
        loopView.stop();
        dialog.dismiss();
    }
}
