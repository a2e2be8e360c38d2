package cn.zalvito.shop.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerAdapter for plain lists, with item removal by value and a click / long-click
 * listener of its own name.
 */
public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {

    public CommonAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    /**
     * Keeps the caller's list as the rows: ProductSortActivity's drag callback and AddressSelectDialog change the
     * list they gave, and ProductSortActivity submits it after removeItem.
     */
    @Override
    public void setData(List<T> list) {
        // A null list becomes a new empty list, so the adapter is cleared rather than handed null.
        setItems(list != null ? list : new ArrayList<T>());
    }

    public void setDatas(List<T> list) {
        setData(list);
    }

    /**
     * Removes the first element equal to item by equals, as indexOf finds it in the current data.
     */
    public void removeItem(T item) {
        removeItem(getData().indexOf(item));
    }

    /**
     * A null listener clears the click listener. Otherwise both click and long click are passed on
     * unchanged.
     */
    public void setItemCheckListener(final ItemCheckListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(CommonViewHolder holder, int position) {
                listener.onItemClick(holder, position);
            }

            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {
                listener.onItemLongClick(holder, position);
            }
        });
    }

    public interface ItemCheckListener {
        void onItemClick(CommonViewHolder holder, int position);

        void onItemLongClick(CommonViewHolder holder, int position);
    }
}
