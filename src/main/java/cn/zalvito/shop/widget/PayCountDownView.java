/*
 * Shows a mm:ss countdown in one centred TextView and reports progress to an optional listener.
 * startCountDown builds a CountDownTimer that, every 500 ms, formats the time left, wraps each
 * character in a cached BoxSpan and calls the listener's onTick2; onFinish2 is called once the
 * time runs out. The spans, timer and listener live in fields shared across restarts, and
 * detaching the view cancels the running timer.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.utils.CommonUtils;

public class PayCountDownView extends LinearLayout{
    private Context context;
    /**
     * Caches one BoxSpan per 1-based character position, so every tick reuses the same span
     * objects instead of allocating new ones.
     */
    private SparseArray<Object> spans;
    private TextView timeView;
    private CountDownTimer timer;
    private OnCountDownListener listener;

    public PayCountDownView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PayCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PayCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        spans = new SparseArray<>();
        setGravity(Gravity.CENTER);

        // Wraps the text's width and fixes its height at 40 dp.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                CommonUtils.dp2px(context,40));

        timeView = new TextView(context);
        timeView.setTextSize(17);
        timeView.setTextColor(Color.parseColor("#292929"));
        timeView.setGravity(Gravity.CENTER);
        // Placeholder text until the first tick replaces it.
        timeView.setText("00:00");
        timeView.setLayoutParams(layoutParams);
        timeView.setWillNotDraw(false);

        addView(timeView);

    }

    /**
     * A null listener keeps the one set by an earlier call, so a restart can leave the old
     * callbacks in place. Negative totals are clamped to zero. Each call cancels any earlier timer
     * and then creates and stores a new one.
     */
    public void startCountDown(final long mTotalDate, @Nullable OnCountDownListener listener) {
        if(listener != null){
            this.listener = listener;
        }
        final long total_time = mTotalDate >= 0 ? mTotalDate : 0;
        if(timer != null){
            timer.cancel();
        }
        // Ticks every 500 ms, so the text refreshes about twice a second; the timer is stored in
        // the field so that onDetachedFromWindow and the next start can cancel it.
        timer = new CountDownTimer(total_time,500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // minute holds whole seconds left: 125300 ms gives 125, shown as 02:05 (125 / 60 =
                // 2, 125 % 60 = 5); parts under 10 get a leading zero, and 100 or more minutes
                // print as three digits.
                long minute  = millisUntilFinished / 1000;
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append("" + (minute / 60 < 10 ? "0" + (int) (minute / 60) : (int) (minute / 60)));
                stringBuilder.append(":");
                stringBuilder.append("" + (minute % 60 < 10 ? "0" + (minute % 60) : (minute % 60)));
                // Walks the text from its end; character i-1 gets the span cached under key i, so
                // "02:05" uses keys 1 to 5.
                for (int i = stringBuilder.length(); i > 0; i--) {
                    stringBuilder.setSpan(getSpan(i), i - 1, i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                timeView.setText(stringBuilder);

                if(PayCountDownView.this.listener !=null){
                    PayCountDownView.this.listener.onTick2();
                }
            }

            @Override
            public void onFinish() {
                // Only notifies the listener; the text keeps whatever the last tick wrote.
                if(PayCountDownView.this.listener != null){
                    PayCountDownView.this.listener.onFinish2();
                }
            }
        }.start();
    }


    /**
     * Creates a span lazily on the first use of a position and keeps it; the text size is read at
     * creation, so a later change to timeView's text size does not reach spans already cached.
     */
    private Object getSpan(int position) {
        Object object = spans.get(position);
        if (object == null) {
            SparseArray<Object> sparseArray = spans;
            object = new BoxSpan(CommonUtils.dp2px(context, 2), Color.parseColor("#292929"), (int) timeView.getTextSize());
            sparseArray.put(position, object);
        }
        return object;
    }

    /**
     * Replaces each character with text drawn by its own paint at a fixed pixel size, widened by
     * the padding on both sides except for the colon, and forces the line's bottom metric to that
     * same size.
     */
    private static class BoxSpan extends ReplacementSpan implements LineHeightSpan {

        private int fixedHeight;

        private int horizontalPadding;

        private Paint textPaint;


        public BoxSpan(int horizontalPadding, int color, int fixedHeight) {
            this.horizontalPadding = horizontalPadding;
            this.fixedHeight = fixedHeight;
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(fixedHeight);
            textPaint.setColor(color);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
            float size = textPaint.measureText(text, start, end);
            // A digit measuring 10 px with 3 px padding reports 16; the colon reports its bare
            // measured width, truncated to int.
            return (int) (text.subSequence(start, end).equals(":") ? size : size + horizontalPadding * 2);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            canvas.drawText(text, start, end, x + horizontalPadding, y, textPaint);
        }

        @Override
        public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int y, Paint.FontMetricsInt fontMetricsInt) {
            // Only bottom is overwritten; ascent, descent and top keep the values the layout
            // passed in.
            fontMetricsInt.bottom = fixedHeight;
        }
    }

    public interface OnCountDownListener{
        void onTick2();
        void onFinish2();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks and callbacks once the view leaves the window; reattaching does not restart
        // the timer.
        super.onDetachedFromWindow();
        if(timer != null){
            timer.cancel();
        }
    }

}
