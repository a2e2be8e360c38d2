/*
 * Builds the sheet's layout in code when the dialog is first created: the rows are stacked in a
 * vertical LinearLayout on a light grey background, and the cancel row goes last. The window is
 * then set transparent, anchored to the bottom and stretched to full width. Subclasses supply only
 * onItemClick. The sheet closes on a row tap, on cancel, or on a touch outside it.
 */
package cn.zalvito.shop.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing the given rows and a cancel row. A tap on a row closes the sheet and
 * reports the row's position (0 = first row) to onItemClick; cancel only closes it.
 */
public abstract class ListDialog extends Dialog {

    /**
     * Never null after construction. The list is held, not copied, so the rows show its contents
     * as they are when onCreate runs.
     */
    private final List<String> items;

    public ListDialog(Context context, List<String> items) {
        super(context);
        // A null list gives a sheet with only the cancel row.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    protected abstract void onItemClick(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // ahead of the layout work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < items.size(); i++) {
            // The loop variable cannot be captured by the listener, so each row gets its own final
            // copy of its position.
            final int position = i;
            TextView row = createRow(context, items.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, so it is already closing when the subclass
                    // callback runs.
                    dismiss();
                    onItemClick(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 50));
            // The 1px margins let the grey background show as divider lines. The last row gets 8dp
            // instead, to set cancel apart; with three rows the margins are 1, 1 and 8dp.
            params.bottomMargin = i == items.size() - 1 ? CommonUtils.dp2px(context, 8) : 1;
            root.addView(row, params);
        }
        TextView cancel = createRow(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 50)));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own colours are drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // MATCH_PARENT makes the bottom-anchored sheet span the full screen width.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Gives item rows and the cancel row one shared look. The caller attaches the click listener
     * and the layout params.
     */
    private static TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }
}
