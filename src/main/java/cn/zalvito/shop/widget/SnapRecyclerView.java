/*
 * Keeps a running vertical scroll offset by summing dy in onScrolled. captureLongScreenshot uses
 * it to scroll to the top and copy the viewport's drawing cache one page at a time. It keeps only
 * the newly revealed rows of each page, stacks them in one white ARGB_8888 bitmap, and scrolls
 * back to where the list was.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.LruCache;

/**
 * 可生成整个列表长截图的 RecyclerView
 */
public class SnapRecyclerView extends RecyclerView {
    public SnapRecyclerView(Context context) {
        super(context);
    }

    public SnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapRecyclerView(Context context, @Nullable AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sum of every vertical delta passed to onScrolled; 0 means the list is at the top.
     */
    private int scrollOffset = 0;

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollOffset += dy;
    }

    /**
     * Content y of the viewport's bottom edge: a 1000 px tall view scrolled 300 px gives 1300.
     */
    public int getBottomY() {
        return getHeight() + scrollOffset;
    }

    public Bitmap captureLongScreenshot() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

// Use 1/8th of the available memory for this memory cache.
        int cacheSize = maxMemory / 8;

        final LruCache<Integer, Bitmap> mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
        };
        int recordOffset = scrollOffset;
        // Scrolling back by the whole offset starts the capture at the top of the content.
        scrollBy(0, -scrollOffset);
        int height = getHeight();
        int preBottomY = 0;
        int bottomY = getBottomY();
        int bitmapHeight = 0;

        int i = 0;
        while (true) {
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            Bitmap bitmap = getDrawingCache();
            // Keeps only rows added since the last page: in a 1000 px view the first page takes
            // all 1000 rows; if the next scroll moves only 400 px, bottomY goes from 1000 to 1400
            // and the slice is 400 rows from y 600.
            Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, height - (bottomY - preBottomY), bitmap.getWidth(), bottomY - preBottomY);

            preBottomY = bottomY;
            if (newbitmap != null) {
                mMemoryCache.put(i, newbitmap);
                i++;
                bitmapHeight += newbitmap.getHeight();
            }
            scrollBy(0, height);
            int newBottomY = getBottomY();
            // An unchanged bottom edge means the scroll reached the end, so capturing stops.
            if (bottomY == newBottomY) {
                //scroll back to the original position
                scrollBy(0, recordOffset - scrollOffset);
                break;
            }
            bottomY = newBottomY;

        }
        Bitmap resultBitmap = Bitmap.createBitmap(getMeasuredWidth(), bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        int startTop = 0;
        Paint paint = new Paint();
        // Slices are drawn top to bottom in the order they were stored, and each is recycled once
        // copied.
        for (int j = 0; j < mMemoryCache.size(); j++) {
            Bitmap b = mMemoryCache.get(j);
            canvas.drawBitmap(b, 0, startTop, paint);
            startTop += b.getHeight();
            b.recycle();
        }
        return resultBitmap;
    }
}
