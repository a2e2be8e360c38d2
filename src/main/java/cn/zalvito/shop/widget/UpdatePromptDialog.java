/*
 * A dialog with update and cancel buttons, built in onCreate from its layout and shown centred and
 * partly transparent. Pressing cancel closes it.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpdatePromptDialog extends BottomAlertDialog implements View.OnClickListener {

    private TextView updateButton, cancelButton;

    private Context context;

    public UpdatePromptDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        updateButton = (TextView) findViewById(R.id.update);
        cancelButton = (TextView) findViewById(R.id.cancel);
        // Centres the window and sets its alpha to 0.7, so the whole dialog, content included, is
        // drawn at 70% opacity.
        applyWindowAttributes();
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void applyWindowAttributes() {
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.alpha = 0.7f;
        getWindow().setAttributes(windowLayoutParams);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
