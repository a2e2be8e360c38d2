package cn.zalvito.shop.widget.rollpager.hintview;

/**
 * Page indicator of a RollPagerView.
 */
public interface HintView {

    /**
     * Builds the indicator for length pages, aligned by gravity inside the hint area.
     */
    void initView(int length, int gravity);

    /**
     * Marks the current page.
     */
    void setCurrent(int current);
}
