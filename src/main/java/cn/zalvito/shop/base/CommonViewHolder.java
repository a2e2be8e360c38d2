/*
 * Row holder that caches child views by id and turns its adapter position into a data position by
 * subtracting the adapter's current header count. The text helpers require the id to name a
 * TextView.
 */
package cn.zalvito.shop.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of BaseRecyclerAdapter rows: finds and caches the row's views by id and knows the row's
 * place in the adapter's data (its position less the header rows).
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. An id not found in the row is looked up again on each call, since a stored
     * null reads the same as a missing entry.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final BaseRecyclerAdapter<?> adapter;

    public CommonViewHolder(View itemView, BaseRecyclerAdapter<?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public View getView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Index of the row's item in the adapter's data.
     */
    public int getDataPosition() {
        int position = getAdapterPosition();
        // NO_POSITION (-1) is passed through unchanged instead of being shifted by the header
        // count.
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        // Example: adapter position 3 with 1 header gives data position 2; header rows give
        // negative values.
        return adapter == null ? position : position - adapter.getHeaderCount();
    }

    public void setText(int id, CharSequence text) {
        TextView view = findView(id);
        view.setText(text);
    }

    public void setText2(int id, CharSequence text) {
        setText(id, text);
    }

    public void setVisible(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }

    public void setTextWithColor(int id, CharSequence text, int colorRes) {
        TextView view = findView(id);
        view.setText(text);
        // colorRes is a color resource id, resolved against the row's context, not a color value.
        view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTextAndColor(int id, CharSequence text, int colorRes) {
        setTextWithColor(id, text, colorRes);
    }
}
