// Small replacement of the MPAndroidChart library (LineChart subset, com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

/** The horizontal axis, labelled at the top or the bottom of the chart. */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** true: the first and last labels are moved inside the chart instead of being cut off. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public enum XAxisPosition {
        /**
         * The library's enum also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }
}
