/*
 * A vertical LinearLayout that builds one row per adapter item rather than recycling views.
 * setAdapter clears the children, and populateItems appends, for each position, a wrapper that
 * holds the item view and a thin divider. A click on an item view reports the wrapper row, the
 * position and the adapter item to the listener.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 新的Listview 直接按照item来处理焦点问题
 */
public class FocusConflictListviewVer extends LinearLayout {

    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;

    public FocusConflictListviewVer(Context context) {
        super(context);
        init(null);
    }

    public FocusConflictListviewVer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Starts at the current child count, so calling it again after the adapter grows only appends
     * the new positions: with 3 rows present and a count of 5, positions 3 and 4 are added. It
     * needs an adapter, so call it after setAdapter.
     */
    public void populateItems() {
        int lastCount = getChildCount();
        LinearLayout.LayoutParams colphotoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        for (int count = lastCount; count < adapter.getCount(); count++) {

            final LinearLayout row = new LinearLayout(getContext());

            row.setLayoutParams(colphotoParams);
            row.setOrientation(LinearLayout.VERTICAL);
            // No convertView or parent is passed, so each item view is created fresh by the
            // adapter.
            View item = adapter.getView(count, null, null);
            final int position = count;

            item.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(FocusConflictListviewVer.this, row, position, adapter.getItem(position));
                }
            });

            row.addView(item);
            ImageView  line = new ImageView(getContext());
            line.setBackgroundColor(getResources().getColor(R.color._f7f7f7));
            // The divider's height is a hundredth of Enums.dp100, truncated to an int.
            line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(Enums.dp100*0.01)));
            row.addView(line);

            // The index equals the current child count, so rows go in adapter order.
            addView(row, position);
        }
    }

    public void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);//竖直排列
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Clearing the children first makes populateItems start again at position 0.
        removeAllViews();
        this.adapter = adapter;
        populateItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup gv, View v, int position, Object obj);
    }
}
