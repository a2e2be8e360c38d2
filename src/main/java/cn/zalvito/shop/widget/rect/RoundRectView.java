package cn.zalvito.shop.widget.rect;

/**
 * A layout drawn with rounded corners and an optional stroke (sizes in pixels).
 */
public interface RoundRectView {

    /**
     * Radius and stroke width are pixels, not dp; convert before setting.
     */
    int getRectRadius();

    void setRectRadius(int radius);

    int getRectStrokeWidth();

    void setRectStrokeWidth(int strokeWidth);

    int getRectStrokeColor();

    void setRectStrokeColor(int strokeColor);
}
