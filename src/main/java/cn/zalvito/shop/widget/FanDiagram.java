/*
 * Draws a pie chart of Slice entries, centred in the view. Both setData overloads lead to
 * computeAngles, which works out each slice's share of the total value, its sweep angle and its
 * colour from COLORS, and then request a redraw. onDraw starts at the top (-90 degrees) and draws
 * each slice clockwise as a filled wedge, writing any non-blank label in black halfway out along
 * the wedge's middle angle. The single-slice overload turns a fraction into a two-part chart with
 * an unlabelled remainder.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import cn.zalvito.shop.utils.StringUtils;

/**
 * 扇形图
 */
public class FanDiagram extends View {

    private RectF rectf;
    private Paint paint;
    private ArrayList<Slice> dataList;
    private int width;
    private int height;
    /**
     * Colours are picked by slice index modulo 6; the second entry is 0, which is fully
     * transparent in ARGB, so the remainder slice from single-slice setData draws as empty space.
     */
    private int[] COLORS = new int[]{0xFFFFFF00, 0, 0xFFFF0000, 0xFF444444, 0xFF00FFFF, 0xFF00FF00};

    public FanDiagram(Context context) {
        super(context);
        initPaint();
    }

    public FanDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FanDiagram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * The list is kept as given, so a later change to its values only shows up after another
     * setData.
     */
    public void setData(ArrayList<Slice> dataList) {
        this.dataList = dataList;
        computeAngles();
        invalidate();
    }

    public void setData(Slice slice) {
        if (dataList == null) {
            dataList = new ArrayList<Slice>();
        } else {
            dataList.clear();
        }
        // The fraction becomes degrees: a percent of 0.25 gives a value of 90 and a remainder of
        // 270, which computeAngles turns into sweeps of 90 and 270.
        slice.value = slice.percent * 360;
        Slice slice2 = new Slice(360 - slice.value, "");
        dataList.add(slice);
        dataList.add(slice2);
        computeAngles();
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        rectf = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is kept so that onDraw can centre the chart.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        canvas.translate(width / 2, height / 2);
        float angle = -90F;
        // The radius is half the smaller side so the circle fits: a 300x200 view gives a radius of
        // 100.
        float radius = Math.min(width, height) / 2;
        rectf.set(-radius, -radius, radius, radius);
        float centerAngle = 0;

        for (int i = 0; i < dataList.size(); i++) {
            Slice slice = dataList.get(i);
            paint.setColor(slice.color);
            canvas.drawArc(rectf, angle, slice.sweepAngle, true, paint);
            if (!StringUtils.isBlank(slice.label)) {
                centerAngle = angle + slice.sweepAngle / 2;
                paint.setColor(Color.BLACK);
                // The middle angle is converted from degrees to radians, and the text's baseline
                // start is placed at half the radius; a slice sweeping from -90 to 0 puts its
                // label at -45 degrees.
                canvas.drawText(slice.label, (float) (radius / 2 * Math.cos(centerAngle * Math.PI / 180)), (float) (radius / 2 * Math.sin(centerAngle * Math.PI / 180)),
                        paint);
            }
            angle += slice.sweepAngle;
        }
    }

    /**
     * Uses two passes, because each share needs the total of all values first; colours are
     * assigned in the first pass.
     */
    private void computeAngles() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        float value = 0;
        for (int i = 0; i < dataList.size(); i++) {
            Slice p = dataList.get(i);
            value += p.value;
            int idx = i % COLORS.length;
            p.color = COLORS[idx];
        }

        for (Slice p : dataList) {
            p.percent = p.value / value;
            p.sweepAngle = 360F * p.percent;
        }
    }

    /**
     * value is the input weight; percent, sweepAngle and color are filled in by computeAngles, and
     * an empty or blank label draws no text.
     */
    public static class Slice {
        public int color;
        public float value;
        public float percent;
        public float sweepAngle;
        public String label;

        public Slice(float percent) {
            this.percent = percent;
        }

        public Slice(float value, String label) {
            this.value = value;
            this.label = label;
        }
    }
}
