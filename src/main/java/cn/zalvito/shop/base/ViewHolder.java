package cn.zalvito.shop.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of a BaseListAdapter row: finds and caches the row's views by id. It is kept as the
 * row view's tag.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // The holder sets itself as the row's tag, so a reused row finds it with getTag. A second
        // holder on the same view replaces it.
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
