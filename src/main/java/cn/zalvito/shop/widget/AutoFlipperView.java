/*
 * Cycles through an adapter's items in a ViewFlipper using just two reusable FrameLayout pages,
 * front at child 0 and back at child 1, each holding one inflation of the adapter's layout. When
 * the flipper moves to a child, setDisplayedChild advances flipIndex, binds that item into
 * whichever page is about to show, then lets ViewFlipper switch to it. setAdapter must be called
 * before any flip or refresh. Automatic flipping runs only while the adapter holds more than one
 * item.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.util.List;

public class AutoFlipperView extends ViewFlipper {
    /**
     * Shared by both pages so each one fills the flipper.
     */
    private static final FrameLayout.LayoutParams FULL_SIZE_PARAMS =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private Adapter adapter;
    /**
     * Position of the item shown on the next flip, wrapping to 0 at getCount().
     */
    private int flipIndex = 0;
    private FrameLayout frontLayer;
    private FrameLayout backLayer;

    public AutoFlipperView(Context context) {
        this(context, null);
    }

    public AutoFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears any children inflated from XML so the flipper holds only the two pages, with even
        // child indexes on the front page and odd ones on the back.
        removeAllViews();
        frontLayer = new FrameLayout(getContext());
        frontLayer.setLayoutParams(FULL_SIZE_PARAMS);
        addView(frontLayer);
        backLayer = new FrameLayout(getContext());
        backLayer.setLayoutParams(FULL_SIZE_PARAMS);
        addView(backLayer);
    }

    /**
     * 为FlipperView设置协作的Adapter
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // 将Adapter的布局文件填入两个FrameLayout
        frontLayer.addView(View.inflate(getContext(), adapter.getLayoutRes(), null));
        backLayer.addView(View.inflate(getContext(), adapter.getLayoutRes(), null));
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // With 3 items, flipIndex goes 1, 2, then back to 0, so successive flips show items 1, 2,
        // 0.
        flipIndex++;
        if (flipIndex >= adapter.getCount()) {
            flipIndex = 0;
        }
        showPage(whichChild);
    }

    private void showPage(int whichChild) {
        if (adapter == null) {
            throw new NullPointerException("adapter is null.");
        }
        // The modulo keeps the index below getCount(); with no items, index 0 is passed and
        // bindItem skips it.
        int index = adapter.getCount() == 0 ? 0 : flipIndex % adapter.getCount();
        // Even child numbers map to the front page and odd ones to the back; showNext can pass 2,
        // which super.setDisplayedChild wraps to 0, again the front page.
        FrameLayout _adapterView = whichChild % 2 == 0 ? frontLayer : backLayer;
        adapter.bindItem(_adapterView, index);
        super.setDisplayedChild(whichChild);
        // 如果只有一个或0个item，不进行flip
        if (adapter.getCount() <= 1) {
            stopFlipping();
        } else {
            if (!isFlipping()) {
                startFlipping();
            }
        }
    }

    public void refresh() {
        if (adapter.getCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
        // Restarts the sequence at item 0 and rebinds it into the page currently shown, so new
        // items appear without waiting for the next flip.
        flipIndex = 0;
        adapter.bindItem(getDisplayedChild() % 2 == 0 ? frontLayer : backLayer, flipIndex);
    }

    public static abstract class Adapter<T> {
        private List<T> items;
        @LayoutRes
        private int layoutRes;

        public Adapter(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }

        /**
         * Private to the adapter but readable by the enclosing view, which uses it in setAdapter.
         */
        private int getLayoutRes() {
            return this.layoutRes;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public T getItem(int position) {
            // Returns null when no list is set or the position is past its end.
            return items != null && position < items.size() ? items.get(position) : null;
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * 用于实现填充FlipperView具体子View的绑定操作
         *
         * @param itemLayout 要填充的FrameLayout
         * @param position   数据项目在List<T> items 中的索引值
         * @param item       对应的数据项目
         */
        public abstract void bindView(FrameLayout itemLayout, int position, T item);

        /**
         * 索引有效时，将对应数据项目绑定到给定的FrameLayout
         */
        private void bindItem(FrameLayout itemLayout, int position) {
            // Positions at or past the list size are ignored, leaving the page's previous content
            // in place.
            if (items != null && items.size() > position) {
                bindView(itemLayout, position, items.get(position));
            }
        }
    }
}
