package cn.zalvito.shop.widget.rollpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvito.shop.widget.rollpager.RollPagerView;

/**
 * Pager adapter for RollPagerView that loops: with more than one real page the pager gets a very
 * large count and page p shows real page p % getRealCount(), so it can be swiped (and auto-played)
 * past the last page back to the first. Subclasses give the pages (getView) and their number
 * (getRealCount); a subclass that overrides getCount instead does not loop.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** pages per real page when looping */
    private static final int LOOP_FACTOR = 10000;

    protected final RollPagerView viewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * The view of real page position.
     */
    public abstract View getView(ViewGroup container, int position);

    /**
     * Number of real pages; 0 here, so subclasses that loop override it.
     */
    public int getRealCount() {
        return 0;
    }

    /**
     * Number of distinct pages shown.
     */
    public int getPageCount() {
        int real = getRealCount();
        // A subclass that does not loop falls back to its own getCount.
        return real > 0 ? real : getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // Zero or one page is not multiplied, so a single page never loops; 3 pages give 30000.
        return real <= 1 ? real : real * LOOP_FACTOR;
    }

    /**
     * The pager position to start from so that real page 0 shows with room to swipe both ways.
     */
    public int getStartPosition() {
        int real = getRealCount();
        if (real <= 1) {
            return 0;
        }
        // Example: 3 pages give 15000, and 15000 % 3 = 0 shows page 0 with 15000 positions on
        // either side.
        return real * (LOOP_FACTOR / 2);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = getPageCount();
        // The zero guard avoids a modulo by zero when there are no pages.
        View view = getView(container, count == 0 ? 0 : position % count);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after a data change.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (viewPager != null) {
            // This tells the banner to rebuild its indicator and restart play for the new count.
            viewPager.onDataChanged();
        }
    }
}
