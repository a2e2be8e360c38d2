package cn.zalvito.shop.bean;

/**
 * Height bookkeeping of one list row, used to work out how far a list has scrolled.
 */
public class ItemRecod {

    private int height;
    /**
     * totalHeight is not derived from height here, so whoever sets one must keep the other in
     * step.
     */
    private int totalHeight;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }
}
