/*
 * A bottom-dialog base that wraps subclass content in a frame from dialog_float, with a title and
 * close and back buttons around a body container. The constructor installs the frame with the
 * superclass setView. The overridden setView then swaps only the body content, and setTitle writes
 * to the frame's title view.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class FloatLayoutDialog extends BottomAlertDialog {
    private View root;
    private ViewGroup body;
    private TextView titleView;

    public FloatLayoutDialog(Context context) {
        super(context);
        root = View.inflate(context, R.layout.dialog_float, null);
        body = root.findViewById(R.id.body);
        titleView = root.findViewById(R.id.title);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back goes to onBackPressed, so a subclass can override that to step back instead
                // of closing.
                onBackPressed();
            }
        });
        super.setView(root);
    }

    @Override
    public void setView(View view) {
        // Clears the body first, so each call replaces the earlier content.
        body.removeAllViews();
        body.addView(view);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void setBackVisibility(int visibility) {
        // Looks the back button up on each call instead of keeping a field, and reports the change
        // to VdsAgent.
        View back = root.findViewById(R.id.back);
        back.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(back, visibility);
    }
}
