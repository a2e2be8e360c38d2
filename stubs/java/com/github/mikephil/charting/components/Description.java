// Small replacement of the MPAndroidChart library (LineChart subset, com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

/** The chart's description; this project only switches it off. */
public class Description extends ComponentBase {
}
