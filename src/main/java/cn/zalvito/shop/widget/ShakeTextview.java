/*
 * A ViewGroup that holds a text label and a small close view overlapping the label's top-right
 * corner. Once setEnableDeleteClick(true) has run, a long press on the label shows the close view
 * and starts an endless rotate wobble, which only stopShake ends. The constructor adds the label
 * as child 0 and the close view as child 1, and onMeasure and onLayout switch on those indices, so
 * that order must hold. The shaking flag is shared by the long-press handler, both animation end
 * callbacks and stopShake.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.LogUtils;

public class ShakeTextview extends ViewGroup {

    /**
     * Half the swing in degrees: each animation turns from +1.2 to -1.2 or back, so one wobble
     * spans 2.4 degrees.
     */
    private static final float ROTATE_ANGLE = 1.2f;
    /**
     * Milliseconds per half swing, so a full back-and-forth takes 200 ms.
     */
    private static final int ANIM_DURATION = 100;

    /**
     * True from a long press until stopShake; the end callbacks start the opposite swing only
     * while it is true.
     */
    private boolean shaking;
    private View closeView;
    private TextView label;
    private RotateAnimation clockwiseAnim;
    private RotateAnimation counterAnim;
    private boolean deleteEnabled;
    private Context context;

    public interface DeleteListener {
        void onDeleteClick();

        void onClick(View v);
    }

    public ShakeTextview(Context context) {
        this(context, null);

    }

    public ShakeTextview(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShakeTextview(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        label = new TextView(context);
        closeView = new View(context);
        // The close view is a plain View drawn only by its background icon; its size comes from
        // onMeasure.
        closeView.setBackgroundResource(R.mipmap.icon_close);
        //默认隐藏
        closeView.setVisibility(INVISIBLE);
        label.setText("\u70ed\u95e8\u6240\u8258");
        label.setBackgroundResource(R.drawable.bg_corners_white2);
        label.setTextColor(context.getResources().getColor(R.color._3c3c3c));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER);
        // Padding scales with Enums.dp100: if it were 300 px, dp would be 9 and dp1 30, giving 30
        // px on the sides and 9 px top and bottom.
        int dp = (int) (Enums.dp100 * 0.03);
        int dp1 = (int) (Enums.dp100 * 0.1);
        label.setPadding((int) (dp1), dp, (int) (dp1), dp);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // The child indices follow this order: label is 0, close view is 1.
        addView(label);
        addView(closeView);

        //更改外边距

        MarginLayoutParams ll = (MarginLayoutParams) label.getLayoutParams();
        // The cast holds because addView without params uses generateDefaultLayoutParams, which
        // returns MarginLayoutParams.
        ll.setMargins(0, 0, (int) (Enums.dp100 * 0.2), 0);
        MarginLayoutParams llclose = (MarginLayoutParams) closeView.getLayoutParams();
        // onLayout subtracts this left margin, so the negative value pushes the close view right:
        // its right edge lands 0.1 × dp100 past the label's right edge.
        llclose.setMargins((int) (-Enums.dp100 * 0.1), 0, 0, 0);


        //设置文本单击回调
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none set the click is dropped.
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }

            }
        });

    }

    public ShakeTextview setLabelText(String text) {
        label.setText(text);
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced by setMeasuredDimension below, so the parent's specs do
        // not limit this view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width starts at 0.1 × dp100 for the close view's overhang and adds the label's width:
        // with dp100 at 300 and a 120 px label, 30 + 120 = 150.
        int w = (int) (Enums.dp100 * 0.1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            switch (i) {
                case 0:
                    // UNSPECIFIED lets the label take its full text width; the only cap is applied
                    // in onLayout.
                    child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    MarginLayoutParams labelLayoutParam = (MarginLayoutParams) child.getLayoutParams();
                    // The top margin is rewritten on every pass and becomes the label's top offset
                    // in onLayout, leaving room above it for the close view.
                    labelLayoutParam.setMargins(0,
                            (int) (Enums.dp100 * 0.05),
                            0,
                            (int) (Enums.dp100 * 0.05));
                    w += child.getMeasuredWidth();
                    break;
                case 1:
                    child.measure(
                            (int) (Enums.dp100 * 0.12),
                            (int) (Enums.dp100 * 0.12)
                    );
                    break;
                // This class adds only two children, so nothing reaches index 2.
                case 2://暂时不用
                    break;
            }

        }
        // Height is fixed at 0.35 × dp100 whatever the children measure, e.g. 105 px when dp100 is
        // 300.
        setMeasuredDimension(w, (int) (Enums.dp100 * 0.35));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();

        // 文本的右边缘，关闭按钮据此定位
        int labelRight = 0;
        // labelRight is set while handling child 0 and read for child 1, so the label must be laid
        // out first.
        for (int i = 0; i < count; ++i) {
            View v = this.getChildAt(i);
            int subWidth = v.getMeasuredWidth();
            int subHeight = v.getMeasuredHeight();
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) v.getLayoutParams();

            int cl = 0, cr = 0, ct = 0, cb = 0;

            switch (i) {
                case 0:
                    cl = marginLayoutParams.leftMargin;
                    ct = marginLayoutParams.topMargin;
                    break;
                case 1:
                    // The close view is right-aligned to the capped label edge minus its own
                    // width, then moved by its negative left margin.
                    cl = labelRight - subWidth - marginLayoutParams.leftMargin;
                    ct = marginLayoutParams.topMargin;
                    break;
            }
            cr = cl + subWidth;

            if (i == 0) {
                // The label's right edge is capped at screen width minus 0.6 × dp100: with a 1080
                // px screen and dp100 of 300 the cap is 900, so a 1000 px label is cut to 900 and
                // the close view follows that edge.
                int pa = (int) (((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - Enums.dp100 * 0.6);
                cr = cr > pa ? pa : cr;
                labelRight = cr;
            }
            cb = ct + subHeight;
            v.layout(cl, ct, cr, cb);
            LogUtils.log(null, "cl... ", cl, "  ct... ", ct, "   cr.... ", cr, "    cb.... ", cb);
        }
    }


    /**
     * All three overrides give children MarginLayoutParams, which the casts in the constructor,
     * onMeasure and onLayout rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Two rotate animations pivot on this view's centre and hand off through their end listeners:
     * clockwise ends, counter starts, and back, while shaking is true. Each call builds fresh
     * animations and replaces both fields.
     */
    private void startShake(final View view) {
        clockwiseAnim = new RotateAnimation(ROTATE_ANGLE, -ROTATE_ANGLE, getWidth() / 2, getHeight() / 2);
        counterAnim = new RotateAnimation(-ROTATE_ANGLE, ROTATE_ANGLE, getWidth() / 2, getHeight() / 2);
        clockwiseAnim.setDuration(ANIM_DURATION);
        counterAnim.setDuration(ANIM_DURATION);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (shaking) {
                    // Resetting the finished swing lets it be started again when the other one
                    // ends.
                    clockwiseAnim.reset();
                    view.startAnimation(counterAnim);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        final Animation.AnimationListener listener1 = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (shaking) {
                    counterAnim.reset();
                    view.startAnimation(clockwiseAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        clockwiseAnim.setAnimationListener(listener);
        counterAnim.setAnimationListener(listener1);
        // shaking must already be true here, or the chain stops after this first swing.
        view.startAnimation(clockwiseAnim);
    }

    private DeleteListener deleteListener;

    public void setOnClickDeleteListener(DeleteListener callback) {
        this.deleteListener = callback;
    }

    /**
     * Only true wires the long-press and close-click listeners; false does nothing here, so
     * listeners from an earlier true call stay.
     */
    public void setEnableDeleteClick(boolean enableDeleteClick) {
        this.deleteEnabled = enableDeleteClick;
        if (deleteEnabled) {
            label.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Set before startShake so the first swing's end callback keeps the chain
                    // going.
                    shaking = true;
                    startShake(ShakeTextview.this);
                    closeView.setVisibility(VISIBLE);
                    // The shaking background; stopShake restores bg_corners_white2. Returning true
                    // consumes the long press.
                    label.setBackgroundResource(R.drawable.bg_corners_white);
                    return true;
                }
            });
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick();
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless shaking. Clearing the flag stops the end callbacks from starting another
     * swing, and cancelling both animations ends whichever is running.
     */
    public void stopShake() {
        if (shaking) {
            closeView.setVisibility(INVISIBLE);
            clearAnimation();
            shaking = false;
            label.setBackgroundResource(R.drawable.bg_corners_white2);
            if (clockwiseAnim != null) {
                clockwiseAnim.cancel();
            }
            if (counterAnim != null) {
                counterAnim.cancel();
            }
        }
    }
}
