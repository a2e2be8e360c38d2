/*
 * A bottom-dialog base that wraps subclass content in a fixed frame from dialog_fix, with a title,
 * close and back buttons, and a divider line. The constructor installs the frame through the
 * superclass setView. After that, the overridden setView puts content only inside the frame's
 * body, so subclasses call setView and setTitle as usual.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class FixedLayoutDialog extends BottomAlertDialog {
    private View root;
    private ViewGroup body;
    private TextView titleView;
    private View line;

    public FixedLayoutDialog(Context context) {
        super(context);
        root = View.inflate(context, R.layout.dialog_fix, null);
        body = root.findViewById(R.id.body);
        titleView = root.findViewById(R.id.title);
        line  = root.findViewById(R.id.line);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Close dismisses the whole dialog.
                dismiss();
            }
        });
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back goes to onBackPressed, which subclasses can override to step back instead
                // of closing.
                onBackPressed();
            }
        });
        super.setView(root);
    }

    @Override
    public void setView(View view) {
        // Clears the body first, so each call replaces the earlier content instead of stacking on
        // it.
        body.removeAllViews();
        body.addView(view);
    }

    @Override
    public void setTitle(int resId) {
        // Titles go to the frame's own title view rather than the window title.
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void setBackVisibility(int visibility) {
        // Looks the back button up on each call instead of keeping it in a field.
        View back = root.findViewById(R.id.back);
        back.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(back, visibility);
    }

    protected void setLineVisibility(int visibility){
        line.setVisibility(visibility);
        // Visibility changes are also reported to VdsAgent.
        VdsAgent.onSetViewVisibility(line, visibility);
    }

    protected void setTitleColor(int color){
        titleView.setTextColor(color);
    }
}
