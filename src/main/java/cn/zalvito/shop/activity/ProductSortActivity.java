/*
 * Lets the user reorder a grid of shop products by long-press dragging and remove products with a
 * per-item delete button, then submits the result. The product list arrives as a serializable
 * intent extra. initViews builds the four-column grid and its adapter, and initData attaches the
 * drag helper to that same list and fills the adapter. Deleted items move into a separate list.
 * The title bar's right button sends both lists through ShopInfoApi, and a successful save returns
 * the reordered list to the caller and closes the screen.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ShopProductDetailBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ProductSortActivity extends CompereBaseActivity {

    /**
     * Request object for the save call; its answer comes back through responseCallback, keyed by
     * the request tag.
     */
    private ShopInfoApi sortPresenter;
    /**
     * Computed once when the class loads, so it keeps the screen width current at that moment and
     * does not follow later changes to Enums.
     */
    private static final int itemSize = (int) ((Enums.screenWidth - Enums.dp100 * 0.15 * 5) / 4);
    /**
     * products is the working order shown in the grid and changed by drags; removedProducts
     * collects items deleted with the delete button so the save call receives both.
     */
    private List<ShopProductDetailBean> products, removedProducts;
    private CommonAdapter<ShopProductDetailBean> adapter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_sort;
    }

    @Override
    public void initData(Bundle bundle) {
        sortPresenter = new ShopInfoApi(this);

        // Unchecked cast of the extra; a missing extra falls back to an empty list, so the grid
        // starts empty rather than failing.
        products = (List<ShopProductDetailBean>) getIntent().getSerializableExtra("product_list");
        if (products == null)
            products = new ArrayList<>();
        //移除的图片
        removedProducts = new ArrayList<>();
        // Uses adapter and recyclerView created in initViews, so initViews must already have run.
        // The callback reorders the same products list that is handed to the adapter on the next
        // line.
        new ItemTouchHelper(new ItemDragCallback(products, adapter)).attachToRecyclerView(recyclerView);
        adapter.setData(products);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("\u5546\u54c1\u6392\u5e8f");
        titleView.setRightTxtListener("\u63d0\u4ea4", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends the current order together with the removed items; the screen only reacts
                // once responseCallback sees the save tag.
                sortPresenter.saveGoodsOrder(products, removedProducts);
            }
        });

        recyclerView = findViewById(R.id.list);
        adapter = new CommonAdapter<ShopProductDetailBean>(this, new int[]{R.layout.item_product_sort}) {
            @Override
            public void convert(CommonViewHolder holder, final ShopProductDetailBean product) {
                ImageView itemImage = (ImageView) holder.findView(R.id.image);
                View delete = holder.findView(R.id.delete);

                // Both sides are set so each cell image is square; with a screen width of 1080 and
                // dp100 of 300, itemSize is (1080 - 225) / 4 = 213 after truncation.
                itemImage.getLayoutParams().height = itemSize;
                itemImage.getLayoutParams().width = itemSize;

                ImageLoader.loadImageWithTransform(ProductSortActivity.this, itemImage,
                        product.getM_url(), new RoundedCornersTransform(ProductSortActivity.this, 2), R.mipmap.default_s);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The product is recorded before it leaves the adapter so the save call
                        // can report it as removed.
                        removedProducts.add(product);
                        adapter.removeItem(product);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(ProductSortActivity.this, 4));
    }


    @Override
    public void responseCallback(BaseResult result) {
        // Only the save request is handled. Flag "1" returns products in their current order as
        // the result and closes the screen; any other flag shows the server error and keeps the
        // screen open for another try.
        switch (result.getTag()) {
            case "services/user/setGoodsOrderHJK":
                if (result.getFlag().equals("1")) {
                    setResult(RESULT_OK, new Intent().putExtra("product_list", (ArrayList) products));
                    finish();
                } else
                    MessageUtils.showToast(result.getError());
                break;
        }
    }

    /**
     * Drag-only callback: a long press on a cell starts a drag in any of the four directions, and
     * swiping is switched off.
     */
    private static class ItemDragCallback extends ItemTouchHelper.Callback {

        RecyclerView.Adapter adapter;
        List items;

        private ItemDragCallback(List items, RecyclerView.Adapter adapter) {
            this.items = items;
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        //网格列表，允许上下左右拖拽，不处理滑动
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int DRAG_FLAGS = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // A swipe flag of 0 means no swipe gesture is ever recognised, so onSwiped stays
            // empty.
            return makeMovementFlags(DRAG_FLAGS, 0);
        }

        //当我们拖动item时会回调此方法
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moves the item within the shared list by removing it at the source position and
            // inserting it at the target. Dragging position 1 onto 3 turns [A,B,C,D] into
            // [A,C,D,B]. The adapter is then told so the grid animates the move.
            Object tmp = items.remove(source.getAdapterPosition());
            items.add(target.getAdapterPosition(), tmp);
            adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        //滑动时会回调此方法
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        //当长按选中viewHolder时，我们可以知道，此时拖动状态为 ACTION_STATE_DRAG。
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

        }

        //当手指松开时（拖动完成）会回调此方法。
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    }

}
