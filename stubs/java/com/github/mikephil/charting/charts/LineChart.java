// Small replacement of the MPAndroidChart library (LineChart subset, com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lines of a {@link LineData}: each line in its colour and width, a dot of its circle
 * colour and radius on each point, and the point's value above it. The X axis is labelled through
 * its {@link IAxisValueFormatter}, with its label count, granularity and min/max; an enabled Y axis
 * is labelled on its side. {@link #zoom} narrows the visible X range and {@link #centerViewTo}
 * moves it; with touch and drag on, a horizontal drag moves it too.
 */
public class LineChart extends View {
    private static final float CUBIC_INTENSITY = 0.2f;
    private static final int AXIS_LINE_COLOR = Color.GRAY;
    private static final int GRID_COLOR = 0xffdddddd;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The description is kept only for its getter and is never drawn in this stub, unlike
     * MPAndroidChart, which draws an enabled description text in a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private LineData data;

    private float extraLeft, extraTop, extraRight, extraBottom;
    private float scaleX = 1f;
    /** Middle of the visible X range; NaN shows the range from its start. */
    private float centerX = Float.NaN;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    /** X values of the visible range, worked out by the last draw; used by dragging. */
    private float visibleMin, visibleMax;
    private float lastTouchX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- parts and data ----

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    // ---- viewport ----

    /** Space added around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /**
     * Sets the zoom against the whole X range: with scaleX 2 half of it is visible. The caller
     * computes a default zoom each time it binds the chart, so calls replace each other instead of
     * stacking. The Y range always shows all values; x and y (the pixel zoomed about) are not used,
     * the visible range keeps its left end until {@link #centerViewTo} or a drag moves it.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // MPAndroidChart multiplies the current zoom by these factors, so repeated calls there
        // stack and Y is scaled by scaleY. Here a factor below 1 is raised to 1, and a zero,
        // negative, NaN or infinite factor leaves the zoom as it was.
        if (scaleX > 0 && !Float.isInfinite(scaleX)) {
            this.scaleX = Math.max(1f, scaleX);
        }
        invalidate();
    }

    /** Moves the visible X range so that xValue is in its middle (kept inside the axis range). */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // yValue and axis are ignored in this stub, and the X value is only clamped to the axis
        // range at the next draw. MPAndroidChart also centres the Y range on yValue of the given
        // axis.
        centerX = xValue;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Pinch scaling is not offered here; the value is only kept. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Pinch scaling is not offered here; the value is only kept. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** A drag stops when the finger stops; the value is only kept. */
    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    /** A drag stops when the finger stops; the value is only kept. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    /** Values are not highlighted here; the value is only kept. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    /** true fills the plot area with light grey behind the lines. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        float xMin = Float.isNaN(xAxis.getAxisMinimum()) ? dataXMin : xAxis.getAxisMinimum();
        float xMax = Float.isNaN(xAxis.getAxisMaximum()) ? dataXMax : xAxis.getAxisMaximum();
        // Labels stay inside the axis range, also when a single point widens the drawn range.
        float labelMax = Math.max(xMin, xMax);
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        // Only the left axis's minimum and maximum set the Y range in this stub, and every data
        // set is plotted against it. MPAndroidChart gives each Y axis its own range from the data
        // sets that depend on it.
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? dataYMin - (dataYMax - dataYMin) * 0.1f : axisLeft.getAxisMinimum();
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? dataYMax + (dataYMax - yMin) * 0.1f : axisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        float visibleRange = (xMax - xMin) / scaleX;
        float center = Float.isNaN(centerX) ? xMin + visibleRange / 2 : centerX;
        visibleMin = Math.max(xMin, Math.min(xMax - visibleRange, center - visibleRange / 2));
        visibleMax = visibleMin + visibleRange;
        centerX = visibleMin + visibleRange / 2;

        computeContent(yMin, yMax);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }

        List<Float> xLabels = axisValues(xAxis, visibleMin, Math.min(visibleMax, labelMax));
        drawXAxis(canvas, xLabels);
        drawYAxis(canvas, axisLeft, yMin, yMax);
        // The right axis is labelled with the left axis's range here, so its own minimum and
        // maximum have no effect.
        drawYAxis(canvas, axisRight, yMin, yMax);

        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, yMin, yMax);
        }
        drawLegend(canvas);
    }

    private void computeContent(float yMin, float yMax) {
        float base = dp(5);
        float left = base + dp(extraLeft);
        float top = base + dp(extraTop);
        float right = getWidth() - base - dp(extraRight);
        float bottom = getHeight() - base - dp(extraBottom);
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            float labelHeight = textPaint.getFontSpacing() + dp(4);
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += labelHeight;
            } else {
                bottom -= labelHeight;
            }
        }
        if (legend.isEnabled()) {
            float legendHeight = dp(legend.getTextSize()) + dp(8);
            if (legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT) {
                top += legendHeight;
            } else {
                bottom -= legendHeight;
            }
        }
        if (axisLeft.isEnabled()) {
            left += yLabelWidth(axisLeft, yMin, yMax);
        }
        if (axisRight.isEnabled()) {
            right -= yLabelWidth(axisRight, yMin, yMax);
        }
        content.set(left, top, right, bottom);
    }

    private float yLabelWidth(YAxis axis, float yMin, float yMax) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float value : axisValues(axis, yMin, yMax)) {
            width = Math.max(width, textPaint.measureText(format(axis, value)));
        }
        return width + dp(6);
    }

    private void drawXAxis(Canvas canvas, List<Float> values) {
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        if (xAxis.isDrawGridLinesEnabled()) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(GRID_COLOR);
            linePaint.setStrokeWidth(dp(1));
            for (float value : values) {
                float x = xPixel(value);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(AXIS_LINE_COLOR);
            linePaint.setStrokeWidth(dp(1));
            canvas.drawLine(content.left, axisY, content.right, axisY, linePaint);
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = bottom ? axisY + dp(4) - textPaint.ascent() : axisY - dp(4) - textPaint.descent();
        for (int i = 0; i < values.size(); i++) {
            String label = format(xAxis, values.get(i));
            float x = xPixel(values.get(i));
            if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.size() - 1)) {
                float half = textPaint.measureText(label) / 2;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float yMin, float yMax) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        List<Float> values = axisValues(axis, yMin, yMax);
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(GRID_COLOR);
            linePaint.setStrokeWidth(dp(1));
            for (float value : values) {
                float y = yPixel(value, yMin, yMax);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(AXIS_LINE_COLOR);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(3) : content.right + dp(3);
        for (float value : values) {
            float y = yPixel(value, yMin, yMax) - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(format(axis, value), x, y, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float yMin, float yMax) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        int n = entries.size();
        float[] px = new float[n];
        float[] py = new float[n];
        for (int i = 0; i < n; i++) {
            px[i] = xPixel(entries.get(i).getX());
            py[i] = yPixel(entries.get(i).getY(), yMin, yMax);
        }
        float radius = dp(set.getCircleRadius());
        canvas.save();
        canvas.clipRect(content.left - radius, 0, content.right + radius, getHeight());

        Path path = new Path();
        path.moveTo(px[0], py[0]);
        for (int j = 1; j < n; j++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int prevPrev = Math.max(j - 2, 0);
                int prev = j - 1;
                int next = Math.min(j + 1, n - 1);
                float prevDx = (px[j] - px[prevPrev]) * CUBIC_INTENSITY;
                float prevDy = (py[j] - py[prevPrev]) * CUBIC_INTENSITY;
                float curDx = (px[next] - px[prev]) * CUBIC_INTENSITY;
                float curDy = (py[next] - py[prev]) * CUBIC_INTENSITY;
                path.cubicTo(px[prev] + prevDx, py[prev] + prevDy, px[j] - curDx, py[j] - curDy, px[j], py[j]);
            } else {
                path.lineTo(px[j], py[j]);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, linePaint);

        fillPaint.setColor(set.getCircleColor());
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            if (px[i] < content.left - radius || px[i] > content.right + radius) {
                continue;
            }
            canvas.drawCircle(px[i], py[i], radius, fillPaint);
            canvas.drawText(formatNumber(entries.get(i).getY()), px[i], py[i] - radius - dp(2), textPaint);
        }
        canvas.restore();
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = dp(legend.getTextSize());
        float top = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT
                ? content.top - size - dp(4) - (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? textHeight(xAxis) : 0)
                : getHeight() - dp(5) - dp(extraBottom) - size - dp(4);
        float x = content.left;
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, top, x + size * 0.8f, top + size * 0.8f, fillPaint);
            x += size * 0.8f + dp(4);
            String label = set.getLabel();
            if (label != null && label.length() > 0) {
                canvas.drawText(label, x, top + size * 0.8f, textPaint);
                x += textPaint.measureText(label);
            }
            x += dp(10);
        }
    }

    private float textHeight(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        return textPaint.getFontSpacing() + dp(4);
    }

    /** The values to label between min and max. */
    private static List<Float> axisValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float range = max - min;
        if (range <= 0) {
            values.add(min);
            return values;
        }
        if (axis.isForceLabelsEnabled()) {
            float step = range / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + step * i);
            }
            return values;
        }
        double interval = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        if ((int) (interval / magnitude) > 5) {
            interval = Math.floor(10 * magnitude);
        }
        float granularity = axis.getGranularity();
        if (!Float.isNaN(granularity) && interval < granularity) {
            interval = granularity;
        }
        if (interval <= 0) {
            values.add(min);
            return values;
        }
        double first = Math.ceil(min / interval) * interval;
        for (double v = first; v <= max + interval * 1e-4 && values.size() < 100; v += interval) {
            values.add((float) Math.min(v, max));
        }
        return values;
    }

    private static String format(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : formatNumber(value);
    }

    private static String formatNumber(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e9) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    private float xPixel(float x) {
        return content.left + (x - visibleMin) / (visibleMax - visibleMin) * content.width();
    }

    private float yPixel(float y, float yMin, float yMax) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- dragging ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here touch only drags the visible X range, and only once the chart is zoomed in. In
        // MPAndroidChart a tap also highlights the touched value, and a pinch or double tap zooms.
        if (!touchEnabled || !dragEnabled || scaleX <= 1f || data == null || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                centerX -= dx / content.width() * (visibleMax - visibleMin);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
