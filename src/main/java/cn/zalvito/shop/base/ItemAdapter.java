/*
 * Narrows the row holder to ItemViewHolder. onCreateHolder makes one for every row, so the final
 * convert can cast each holder it is given before calling the subclass's convert.
 */
package cn.zalvito.shop.base;

import android.content.Context;
import android.view.View;

/**
 * BaseRecyclerAdapter whose rows are bound through ItemViewHolder.
 */
public abstract class ItemAdapter<T> extends BaseRecyclerAdapter<T> {

    public ItemAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public abstract void convert(ItemViewHolder holder, T item);

    @Override
    public final void convert(CommonViewHolder holder, T item) {
        convert((ItemViewHolder) holder, item);
    }

    @Override
    protected CommonViewHolder onCreateHolder(View itemView) {
        return new ItemViewHolder(itemView, this);
    }

    public void clearHeaders() {
        removeAllHeaderViews();
    }
}
