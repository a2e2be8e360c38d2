/*
 * Lays out one RecyclerView as header rows, then data rows, then footer rows, and maps adapter
 * positions to data positions by the header count. Data rows take their view type from
 * BaseItemBean.getItemType (else 0), and that type picks the layout. Header and footer rows get
 * unique types counted up from 100000 and 200000, and onCreateViewHolder hands back the registered
 * view instead of inflating one. Every data change goes through dataChanged, which refreshes the
 * whole list and then tells the LoadMoreCallback. The RecyclerView is remembered only between
 * attach and detach, so the callback can be posted to it.
 */
package cn.zalvito.shop.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvito.shop.bean.BaseItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a list of items, with header and footer views. Several row layouts
 * may be given: an item that is a BaseItemBean uses the layout at the index of its item type, any
 * other item the first one. Positions handed to the item-click listener are data positions
 * (header rows left out).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Types at or above this value mark header or footer rows, so the item types of BaseItemBean
     * rows must stay below it.
     */
    private static final int HEADER_TYPE_BASE = 100000;
    private static final int FOOTER_TYPE_BASE = 200000;

    protected Context context;
    private final int[] layoutIds;
    /**
     * setData and setItems replace this list rather than fill it, and every data getter returns
     * this same list.
     */
    private List<T> data = new ArrayList<>();

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    // Each header/footer view keeps its own view type, so a recycled holder never shows another
    // view after headers were removed or reordered.
    private final Map<View, Integer> decorTypes = new HashMap<>();
    /**
     * Reverse of decorTypes, so onCreateViewHolder can find the view for a type.
     */
    private final Map<Integer, View> decorViews = new HashMap<>();
    /**
     * These counters only grow, so a removed header's type is never given to another view.
     */
    private int nextHeaderType = HEADER_TYPE_BASE;
    private int nextFooterType = FOOTER_TYPE_BASE;

    private OnItemClickListener onItemClickListener;
    private LoadMoreCallback loadMoreCallback;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context, int... layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    public Context getContext() {
        return context;
    }

    /**
     * Makes the holder of a new row; adapters with their own holder type return it here.
     */
    protected CommonViewHolder onCreateHolder(View itemView) {
        return new CommonViewHolder(itemView, this);
    }

    // ---------------------------------------
    // rows
    // ---------------------------------------

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 headers and 3 items, positions 0-1 are headers, 2-4 are data rows 0-2,
        // and 5 is the first footer.
        if (position < headerViews.size()) {
            return decorTypes.get(headerViews.get(position));
        }
        int dataPosition = position - headerViews.size();
        if (dataPosition >= data.size()) {
            return decorTypes.get(footerViews.get(dataPosition - data.size()));
        }
        T item = data.get(dataPosition);
        // Items that are not BaseItemBean all share type 0, and so the first layout.
        return item instanceof BaseItemBean ? ((BaseItemBean) item).getItemType() : 0;
    }

    private boolean isDecorType(int viewType) {
        return viewType >= HEADER_TYPE_BASE;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isDecorType(viewType)) {
            View view = decorViews.get(viewType);
            // A view can have only one parent, so the header is taken out of any previous one
            // before it becomes a row.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                // A header made without a parent spans the list's width.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return onCreateHolder(view);
        }
        // A type with no matching layout falls back to the first: with layouts {A, B}, type 1
        // gives B and type 5 gives A.
        int layoutId = viewType >= 0 && viewType < layoutIds.length ? layoutIds[viewType] : layoutIds[0];
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final CommonViewHolder holder = onCreateHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it stays right after
                // rows move; NO_POSITION (-1), seen while the row is being removed or laid out, is
                // skipped.
                if (onItemClickListener != null && holder.getDataPosition() >= 0) {
                    onItemClickListener.onItemClick(holder, holder.getDataPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null && holder.getDataPosition() >= 0) {
                    onItemClickListener.onItemLongClick(holder, holder.getDataPosition());
                    // Returning true consumes the long click, so no plain click follows it;
                    // without a listener, false lets the view handle the touch as usual.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        int dataPosition = position - headerViews.size();
        // Header and footer rows fall outside the data range and are not bound; their views are
        // shown as given.
        if (dataPosition >= 0 && dataPosition < data.size()) {
            convert(holder, data.get(dataPosition));
        }
    }

    /**
     * Headers and footers take a whole row in grids.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The earlier lookup is kept for data rows, so a span lookup set before still applies;
            // all of this works only when the layout manager is set before the adapter is
            // attached.
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isDecorType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropping the reference stops dataChanged from posting to a list the adapter is no longer
        // in.
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full width is set on each header or footer row's
        // layout params when the row appears.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isDecorType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    // ---------------------------------------
    // data
    // ---------------------------------------

    public List<T> getData() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    public List<T> getDatas() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public void setData(List<T> list) {
        // The given list is copied, so later changes to the caller's list are not seen until
        // setData is called again.
        data = new ArrayList<>();
        if (list != null) {
            data.addAll(list);
        }
        dataChanged();
    }

    /**
     * Unlike setData, keeps the caller's list as the rows: ShopActivity adds to and removes from the list it gave
     * and then only notifies.
     */
    public void setItems(List<T> list) {
        if (list == null) {
            setData(null);
            return;
        }
        data = list;
        dataChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            // Appends to the current list, which after setItems is the caller's own list.
            data.addAll(list);
        }
        dataChanged();
    }

    public void addItems(List<T> list) {
        addData(list);
    }

    public void clearData() {
        data.clear();
        dataChanged();
    }

    public void clear() {
        clearData();
    }

    public void removeItem(int dataPosition) {
        // Out-of-range positions, such as -1, are ignored and nothing is notified.
        if (dataPosition >= 0 && dataPosition < data.size()) {
            data.remove(dataPosition);
            dataChanged();
        }
    }

    public void remove(int dataPosition) {
        removeItem(dataPosition);
    }

    private void dataChanged() {
        notifyDataSetChanged();
        if (loadMoreCallback != null) {
            // The callback looks at the laid-out rows, so it runs after the list has laid out the
            // new data.
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the post, because the callback may have been
                        // cleared before the post runs.
                        if (loadMoreCallback != null) {
                            loadMoreCallback.onDataChanged();
                        }
                    }
                });
            } else {
                // When the adapter is not attached to a list, the callback runs at once, before
                // any layout.
                loadMoreCallback.onDataChanged();
            }
        }
    }

    // ---------------------------------------
    // headers and footers
    // ---------------------------------------

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void addHeaderView(View view) {
        // A null or already added header is ignored, so each view has exactly one type.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        registerDecor(view, nextHeaderType++);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view, ViewGroup.LayoutParams params) {
        if (view != null && params != null) {
            // onCreateViewHolder keeps params set here, because it adds MATCH_PARENT width params
            // only to a view that has none.
            view.setLayoutParams(params);
        }
        addHeaderView(view);
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            unregisterDecor(view);
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaderViews() {
        for (View view : headerViews) {
            // Types are unregistered before the list is cleared, since the loop needs the views.
            unregisterDecor(view);
        }
        headerViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Adding a footer that is already shown does nothing.
     */
    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        registerDecor(view, nextFooterType++);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            unregisterDecor(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView() {
        // Removes every footer, unlike the one-argument form.
        for (View view : footerViews) {
            unregisterDecor(view);
        }
        footerViews.clear();
        notifyDataSetChanged();
    }

    private void registerDecor(View view, int type) {
        // Both maps are updated together: getItemViewType reads view to type, and
        // onCreateViewHolder reads type to view.
        decorTypes.put(view, type);
        decorViews.put(type, view);
    }

    private void unregisterDecor(View view) {
        // A view that was never registered leaves both maps unchanged.
        Integer type = decorTypes.remove(view);
        if (type != null) {
            decorViews.remove(type);
        }
    }

    // ---------------------------------------
    // listeners
    // ---------------------------------------

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        // Set the callback before the data changes it must see; it is not called when it is set.
        this.loadMoreCallback = callback;
    }

    public interface OnItemClickListener {
        void onItemClick(CommonViewHolder holder, int position);

        void onItemLongClick(CommonViewHolder holder, int position);
    }

    /**
     * Told whenever the data changed, e.g. to show or hide a "no more data" footer.
     */
    public interface LoadMoreCallback {
        void onDataChanged();
    }
}
