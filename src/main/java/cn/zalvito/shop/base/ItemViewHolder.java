/*
 * Adds nothing to CommonViewHolder; it is the holder type that ItemAdapter creates and casts to.
 */
package cn.zalvito.shop.base;

import android.view.View;

/**
 * Row holder of ItemAdapter.
 */
public class ItemViewHolder extends CommonViewHolder {

    public ItemViewHolder(View itemView, BaseRecyclerAdapter<?> adapter) {
        super(itemView, adapter);
    }
}
