package cn.zalvito.shop.widget.rollpager;

/**
 * Tap on a page of a RollPagerView; position is the page's index in the data (not the looped
 * pager position).
 */
public interface OnBannerClickListener {
    /**
     * position is already reduced to 0..count-1.
     */
    void onItemClick(int position);
}
