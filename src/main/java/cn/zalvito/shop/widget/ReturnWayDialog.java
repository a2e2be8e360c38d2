/*
 * Full-width bottom sheet that lets the user pick one of two return ways and confirm the choice.
 * The listener comes in through the constructor and is called from the confirm click, so it must
 * be non-null. Tapping either row layout checks its radio button, and the RadioGroup keeps a
 * single choice. Confirm maps the checked button to 0 for pick-up or 1 for self-send, then
 * dismisses. onCreate requests no title before setting content, then binds the views and sizes the
 * window.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ReturnWayDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ImageView closeView;
    private LinearLayout pickUpLayout;
    private LinearLayout selfSendLayout;
    private RadioGroup returnWayGroup;
    private RadioButton pickUpButton;
    private RadioButton selfSendButton;
    private TextView confirmView;

    private ReturnWayListener listener;

    /**
     * @param context  上下文参数
     * @param listener 返回方式回调监听
     */
    public ReturnWayDialog(Context context, ReturnWayListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // features are requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with no parent, so the window's size is set afterwards in
        // setWindowLayout.
        setContentView(View.inflate(context, R.layout.returnway_dialog, null));
        initViews();
        setWindowLayout();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        // Each cast assumes the view type in returnway_dialog; a mismatch fails at runtime with
        // ClassCastException.
        closeView = (ImageView) findViewById(R.id.close);
        pickUpLayout = (LinearLayout) findViewById(R.id.ll_pick_up);
        selfSendLayout = (LinearLayout) findViewById(R.id.ll_self_send);
        pickUpButton = (RadioButton) findViewById(R.id.pick_up);
        selfSendButton = (RadioButton) findViewById(R.id.self_send);
        confirmView = (TextView) findViewById(R.id.make_sure);
        returnWayGroup = (RadioGroup) findViewById(R.id.return_way);
        closeView.setOnClickListener(this);
        pickUpLayout.setOnClickListener(this);
        selfSendLayout.setOnClickListener(this);
        // The radio buttons also use this listener, but onClick has no case for their ids, so
        // their own checking is the only effect of tapping them.
        pickUpButton.setOnClickListener(this);
        selfSendButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void setWindowLayout() {
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width with WRAP_CONTENT height spans the screen width and takes only the
        // height the content needs.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ll_pick_up:
                // Checking a button inside the RadioGroup unchecks the other one, so row taps and
                // button taps share one selection.
                pickUpButton.setChecked(true);
                break;
            case R.id.ll_self_send:
                selfSendButton.setChecked(true);
                break;
            case R.id.make_sure:
                // With nothing checked, getCheckedRadioButtonId returns -1, no case matches, the
                // listener is not called, and the dialog still dismisses.
                switch (returnWayGroup.getCheckedRadioButtonId()) {
                    case R.id.pick_up:
                        listener.onReturnWaySelected(0);
                        break;
                    case R.id.self_send:
                        listener.onReturnWaySelected(1);
                        break;
                }
                dismiss();
                break;
        }
    }

    /**
     * way is 0 for pick-up and 1 for self-send.
     */
    public interface ReturnWayListener {
        void onReturnWaySelected(int way);
    }
}
