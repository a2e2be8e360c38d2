/*
 * Binds a list to ListView or GridView rows of a single layout. getView inflates a row only when
 * the list offers none to reuse, keeps its ViewHolder in the row's tag, and hands the holder and
 * item to the subclass's convert.
 */
package cn.zalvito.shop.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView adapter with one row layout. A list given to the constructor is used as it
 * is, so the caller may change it and call notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> data;
    private final int layoutRes;

    public BaseListAdapter(Context context, int layoutRes) {
        this(context, null, layoutRes);
    }

    public BaseListAdapter(Context context, List<T> data, int layoutRes) {
        this.mContext = context;
        // With no list given, the adapter owns an empty one, which callers fill through getData.
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutRes = layoutRes;
    }

    public abstract void convert(ViewHolder holder, T item);

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A reused row always has a holder in its tag, because the ViewHolder constructor set
            // it when the row was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }
}
