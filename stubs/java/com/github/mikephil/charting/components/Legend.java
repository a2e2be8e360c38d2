// Small replacement of the MPAndroidChart library (LineChart subset, com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

/** The legend: a colour box (and label) per data set, above or below the chart. */
public class Legend extends ComponentBase {
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public enum LegendPosition {
        ABOVE_CHART_LEFT, BELOW_CHART_LEFT
    }
}
