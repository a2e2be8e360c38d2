/*
 * Shows one inflated child per adapter item inside a LinearLayout. Attaching an adapter or giving
 * it new data calls refreshViews. That method clears the children, gets a view for each position,
 * lets the adapter's bindView fill it and adds it back in data order. The adapter holds the data
 * and a back-reference to the layout, which is how setData reaches refreshViews.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListLayout extends LinearLayout {

    private ListLayout.Adapter adapter;

    private List<View> items = new ArrayList<>();

    public ListLayout(Context context) {
        this(context, null);
    }

    public ListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor, a platform list-item layout with three sample strings gives a
        // preview.
        if (isInEditMode()) {
            ListLayout.Adapter<String> adapter = new ListLayout.Adapter<String>(android.R.layout.simple_list_item_1) {
                @Override
                protected void bindView(int position, String item, View convertView) {
                    TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                    textView.setText(item);
                }
            };
            adapter.setData(Arrays.asList("list item 1", "list item 2", "list item 3"));
            setAdapter(adapter);
        }
    }

    /**
     * attach stores this layout in the adapter and redraws at once, so data set before attaching
     * shows immediately.
     */
    public void setAdapter(ListLayout.Adapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
    }

    public ListLayout.Adapter getAdapter() {
        return adapter;
    }

    private void refreshViews() {
        // All children are removed first, so each refresh rebuilds the whole list; an empty data
        // list leaves no children.
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            View child = getChildView(i);
            adapter.bindView(i, adapter.data.get(i), child);
            addView(child);
        }
    }

    private View getChildView(int position) {
        // Uses the view stored in items at that position when there is one; otherwise it inflates
        // a new one from the adapter's layout.
        return position < items.size() ? items.get(position) : adapter.createView();
    }

    public static abstract class Adapter<V> {

        private List<V> data;

        private int layoutRes;

        private ListLayout listLayout;

        public Adapter(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            data = new ArrayList<>();
        }

        /**
         * A null list is ignored. The given list is kept by reference, and only setData or attach
         * redraws, so changing the list in place shows nothing until setData is called again.
         */
        public void setData(List<V> data) {
            if (data != null) {
                this.data = data;
                notifyDataChanged();
            }
        }

        private void notifyDataChanged() {
            if (listLayout != null) {
                listLayout.refreshViews();
            }
        }

        private void attach(ListLayout listLayout) {
            if (listLayout != null) {
                this.listLayout = listLayout;
                notifyDataChanged();
            }
        }

        private View createView() {
            // Needs listLayout, which attach sets before any refresh can reach this. The view is
            // inflated without a parent and then added by refreshViews.
            return android.view.View.inflate(listLayout.getContext(), layoutRes, null);
        }

        /**
         * Called for every position on each refresh, with the view that will be added at that
         * position.
         */
        protected abstract void bindView(int position, V item, View convertView);

    }
}
