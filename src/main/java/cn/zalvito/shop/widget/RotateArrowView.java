/*
 * Rotates an arrow, shown as this view's background, by a configurable angle when expanded and
 * back when collapsed. The constructor reads the drawable and angle from attributes and builds two
 * fixed animations; setExpanded attaches one of them and starts it.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.zalvito.shop.R;

public class RotateArrowView extends View {

    private int arrowRes;
    private float rotationAngle;
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;

    public RotateArrowView(Context context) {
        this(context, null);
    }

    public RotateArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RotateArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化各种数据，创建各种过程调用的常量
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arrow = context.obtainStyledAttributes(
                attrs,
                R.styleable.RotateArrow
        );

        // Index 0 of the styleable is the drawable, falling back to a built-in down arrow.
        arrowRes = arrow.getResourceId(
                0,
                R.mipmap.icon_down_arrows
        );
        // Index 1 is the rotation in degrees, 180 by default.
        rotationAngle = arrow.getFloat(
                1,
                180.0f
        );
        arrow.recycle();

        //设置背景
        setBackgroundResource(arrowRes);

        //创建扩张动画
        expandAnimation = new RotateAnimation(
                0, rotationAngle,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        // Both animations pivot on the view's centre, run 300 ms linearly and fill after, so the
        // arrow stays at the end angle once the animation ends.
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
        expandAnimation.setRepeatMode(RotateAnimation.REVERSE);
        expandAnimation.setInterpolator(new LinearInterpolator());

        //创建收缩动画
        collapseAnimation = new RotateAnimation(
                rotationAngle, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        collapseAnimation.setDuration(300);
        collapseAnimation.setFillAfter(true);
        collapseAnimation.setRepeatMode(RotateAnimation.REVERSE);
        collapseAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 决定扩张或者收缩
     */
    public void setExpanded(boolean isExpanded){
        // Clears any attached animation first; each animation starts from its fixed start angle,
        // so collapsing while already at 0 jumps to rotationAngle and turns back.
        clearAnimation();
        if (isExpanded){
            setAnimation(expandAnimation);
            expandAnimation.startNow();
        }else {
            setAnimation(collapseAnimation);
            collapseAnimation.startNow();
        }
    }

}
