/*
 * Shows adapter items as a vertical ticker of three stacked rows that cycle upward. start() posts
 * a bind message that fills the rows and, when there are more than two items, schedules scroll
 * messages. Each scroll animates all three rows up by scrollHeight and refills the bottom row when
 * the animation starts. When it ends, the rows are moved back and the top, middle and bottom
 * references are rotated so the old top becomes the new bottom. The handler, the running flag and
 * the shared index tie these steps together, and stop() drops pending scrolls.
 */
package cn.zalvito.shop.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.LogUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LimitScrollerView extends LinearLayout implements View.OnClickListener {

    private String TAG = "LimitScrollerView";

    private LinearLayout topContent;
    private LinearLayout bottomContent;
    private LinearLayout middleContent;
    private DataAdapter adapter;
    private int duration;
    private int delay;
    /**
     * Set in onMeasure: the top row's height when there are more than two items, otherwise 0.
     */
    private int scrollHeight; // 每次滚动的距离

    /**
     * Next adapter position to place into a row; it wraps to 0 whenever it reaches getCount().
     */
    private int index;

    /**
     * Set by fillViews(true), so start() posts the bind message only until the first bind has run.
     */
    private boolean bound; // 数据是否填充过
    /**
     * Checked at the end of each animation to decide whether to schedule the next step.
     */
    private boolean running; // 是否自动滚动（数据多于2条才会自动滚动）

    public LimitScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_limit_scroller, this, true);
        topContent = (LinearLayout) findViewById(R.id.top_content);
        bottomContent = (LinearLayout) findViewById(R.id.bottom_content);
        middleContent = (LinearLayout) findViewById(R.id.middle_content);

        // Both values are in milliseconds and default to 1000; without attrs they stay 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitScroller);
            // 第0项为滚动时长，第1项为滚动间隔
            duration = ta.getInt(0, 1000);
            delay = ta.getInt(1, 1000);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One item leaves the view as tall as the top row; otherwise it is top plus middle, so the
        // measured height leaves out the bottom row. For example, with three items and a 40 px top
        // row, scrollHeight is 40 and each step lifts every row by 40.
        if(adapter!=null){
            if (adapter.getCount()==1) {   //只有1条数据时，滚动的控制
                int topHeight = topContent.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), topHeight);
                scrollHeight = 0;
            }else if (adapter.getCount()==2){
                int topHeight = topContent.getMeasuredHeight();
                int middleHeight = middleContent.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), topHeight + middleHeight);
                scrollHeight = 0;
            } else if (adapter.getCount()>2){
                int topHeight = topContent.getMeasuredHeight();
                int middleHeight = middleContent.getMeasuredHeight();
                setMeasuredDimension(getMeasuredWidth(), topHeight + middleHeight);
                scrollHeight = topHeight;
            }
            LogUtils.log(TAG, "getMeasuredWidth=", getMeasuredWidth());
            LogUtils.log(TAG, "getMeasuredHeight=", getMeasuredHeight());
            LogUtils.log(TAG, "scrollHeight=", scrollHeight);

        }

    }


    private final int MSG_BIND = 1;

    private final int MSG_SCROLL = 2;

    /**
     * The no-argument Handler uses the looper of the thread that creates the view. Separate
     * message codes let stop() remove only pending scrolls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND) {
                fillViews(true);
                LogUtils.print(TAG, "boundData....  true");
            } else if (msg.what == MSG_SCROLL) {
                startScroll();
            }
        }
    };

    private void startScroll() {

        LogUtils.log(TAG, "startAnimation...滚动");

        // Each row moves from its current Y up by scrollHeight; with scrollHeight 0 the animation
        // runs but nothing moves.
        ObjectAnimator animator_top = ObjectAnimator.ofFloat(topContent, "Y",
                new float[]{topContent.getY(), topContent.getY() - scrollHeight});

        ObjectAnimator animator_down = ObjectAnimator.ofFloat(bottomContent, "Y",
                new float[]{bottomContent.getY(), bottomContent.getY() - scrollHeight});

        ObjectAnimator animator_middle = ObjectAnimator.ofFloat(middleContent, "Y",
                new float[]{middleContent.getY(), middleContent.getY() - scrollHeight});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animator_top, animator_down, animator_middle);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.log(TAG, "ll_now动画开始前位置：", topContent.getX(), "*", topContent.getY());
                LogUtils.log(TAG, "ll_down动画开始前位置：", bottomContent.getX(), "*", bottomContent.getY());
                LogUtils.log(TAG, "middle_view动画开始前位置：", middleContent.getX(), "*", middleContent.getY());

                // The bottom row gets the next item at index as the motion begins.
                fillViews(false);
            }

            // After one step the old top sits a row above the view. It is placed at
            // 2*scrollHeight, the middle at 0 and the bottom at scrollHeight; with scrollHeight 40
            // that gives 80, 0 and 40.
            @Override
            public void onAnimationEnd(Animator animation) {
                //恢复位置-- 把三个控件的位置恢复
                topContent.setY(2 * scrollHeight);
                middleContent.setY(0);
                bottomContent.setY(1 * scrollHeight);

                LogUtils.log(TAG, "1调整之后ll_now位置：", topContent.getX(), "*", topContent.getY());
                LogUtils.log(TAG, "1调整之后ll_middle位置：", middleContent.getX(), "*", middleContent.getY());
                LogUtils.log(TAG, "1调整之后ll_down位置：", bottomContent.getX(), "*", bottomContent.getY());

                //然后把顶层的控件放到最底层，上一个控件放到上层，依次顺序调整
                LinearLayout temp = topContent;
                // Rotating the references keeps topContent, middleContent and bottomContent naming
                // the rows at 0, scrollHeight and 2*scrollHeight, which the next startScroll and
                // fillViews rely on.
                topContent = middleContent;
                middleContent = bottomContent;
                bottomContent = temp;

                LogUtils.log(TAG, "2调整之后ll_now位置：", topContent.getX(), "*", topContent.getY());
                LogUtils.log(TAG, "2调整之后ll_middle位置：", middleContent.getX(), "*", middleContent.getY());
                LogUtils.log(TAG, "2调整之后ll_down位置：", bottomContent.getX(), "*", bottomContent.getY());

                //继续循环执行
                if (running) {
                    // The next step is scheduled only from the end of an animation; once stop()
                    // clears running, the chain ends after the current animation.
                    handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void fillViews(boolean boundView) {
        // With no adapter or zero items, all rows are left untouched.
        if (adapter != null && adapter.getCount() > 0) {
            if (boundView) { //首次填充上面和中间的数据
                LogUtils.log(TAG, "boundData...is now :  ", index);
                bound = true;
                topContent.removeAllViews();
                // With three items, the bind fills top with 0 and middle with 1, then falls
                // through to put 2 in the bottom, leaving index 3. The next fill wraps that back
                // to 0.
                if (index >= adapter.getCount()) {
                    index = 0;
                }
                View v = adapter.getView(index);
                // The tag stores the adapter position so onClick can map a tapped row back to its
                // item.
                v.setTag(index);
                v.setClickable(true);
                v.setOnClickListener(this);
                topContent.addView(v);
                index++;

                // With one or two items, filling stops after the rows that the measured height
                // shows.
                if (adapter.getCount() == 1) {
                    return;
                }

                LogUtils.log(TAG, "boundData...middle :  ", index);

                if (index >= adapter.getCount()) {
                    index = 0;
                }
                View mv = adapter.getView(index);
                mv.setTag(index);
                middleContent.removeAllViews();
                mv.setClickable(true);
                mv.setOnClickListener(this);
                middleContent.addView(mv);
                index++;

                if (adapter.getCount() == 2) {
                    return;
                }


            }

            //都要填充下面的数据
            LogUtils.log(TAG, "boundData...down :  ", index);

            bottomContent.removeAllViews();
            if (index >= adapter.getCount()) {
                index = 0;
            }
            View dv = adapter.getView(index);
            dv.setTag(index);
            dv.setClickable(true);
            dv.setOnClickListener(this);
            bottomContent.addView(dv);
            index++;
        }

    }

    private OnItemClickListener onItemClickListener;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (onItemClickListener != null) {
            Object tag = v.getTag();
            // The tag is the Integer set in fillViews; the String.valueOf and parseInt round trip
            // turns it back into an int.
            int position = Integer.parseInt(String.valueOf(tag));
            onItemClickListener.onItemClick(adapter.getItem(position), position);
        }
    }


    public void setDataAdapter(DataAdapter adapter){
        this.adapter = adapter;
    }

    /** 开始滚动 */
    public void start() {
        // setDataAdapter alone fills nothing, so start() must follow it; with no adapter or zero
        // items this returns early.
        if (adapter == null || adapter.getCount() <= 0)
            return;
        if (!bound) { // 还未填充过数据
            handler.sendEmptyMessage(MSG_BIND);
        }

        // The bind message is sent with no delay and the scroll only after delay, so on the same
        // handler the rows are filled before the first scroll. With one or two items no scroll is
        // scheduled.
        if (adapter.getCount() > 2) { // 大于2条数据才自动滚动
            running = true;
            handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
        }
    }

    /** 停止滚动 */
    public void stop() {
        // Clearing running stops the end-of-animation reschedule, and removeMessages drops a
        // queued scroll; an animation already in progress still finishes.
        running = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * getView is called each time a row is filled and its result is added to that row, so it has
     * to return a view that has no parent.
     */
    public interface DataAdapter {

        /** 数据个数 */
        int getCount();

        /** 创建相应的view */
        View getView(int position);

        /** 获取数据项对象 */
        Object getItem(int position);
    }

    /**
     * position is the adapter index read back from the tapped row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }


}
