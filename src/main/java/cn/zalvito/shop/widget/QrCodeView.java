/*
 * Scales its first child to fit the parent while keeping the design aspect ratio, then places a
 * separate target view relative to that scaled area. Subclasses inflate content with
 * setContentView and supply the design width and height; the caller passes the view to place
 * through setTargetView. The sizing runs once, in a Runnable posted from the constructor, so that
 * it sees the parent's laid-out size.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 这是一个必须在传引用的情况下才可以定位到目标View的QrCodeView。
 * 调用{@link QrCodeView#setTargetView(View)}方法，传入需要定位的View即可成功定位。
 */
public abstract class QrCodeView extends FrameLayout {

    private View targetView;

    public QrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public QrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Posted rather than run here so it executes after subclass constructors have inflated
        // content and layout has sized the parent; setTargetView must have been called by then,
        // because placeTarget reads targetView.
        post(new Runnable() {
            @Override
            public void run() {
                //app 容器
                View parentView = (View) getParent();
                //真正显示的view
                View contentView = getContentView();

                //原始宽高
                float parentWidth = parentView.getWidth();
                float parentHeight = parentView.getHeight();

                //计算总缩放比
                float ratio = Math.min(
                        parentWidth / getTargetWidth(),
                        parentHeight / getTargetHeight()
                );
                // Uniform fit: a 1080x1920 parent with a 650x1038 target gives min(1.662, 1.850) =
                // 1.662, so the width fills and the height leaves room.
                contentView.setScaleX(ratio);
                contentView.setScaleY(ratio);

                //计算居中偏移值
                float offsetX = (parentWidth - contentView.getWidth() * ratio) / 2;
                // With content measured at 650x1038 and ratio 1.662, offsetX is 0 and offsetY is
                // (1920 - 1725) / 2, about 97.7.
                float offsetY = (parentHeight - contentView.getHeight() * ratio) / 2;

                //计算居中偏移后的位置
                float targetX = parentView.getRight() - offsetX;
                // Parent's right edge minus the horizontal gap and its top edge plus the vertical
                // gap; with the example above the point sits on the parent's right edge, about
                // 97.7 px below its top.
                float targetY = parentView.getTop() + offsetY;

                placeTarget(targetX, targetY);
            }
        });

    }

    /**
     * 获取最原始的content view
     */
    public View getContentView(){
        // Child 0 is the root added by the first setContentView call.
        return getChildAt(0);
    }

    /**
     * 设置内容
     */
    public void setContentView(@LayoutRes int resId){
        // Inflates with this view as parent and attaches the result, so the new root becomes child
        // 0 if nothing was added earlier.
        View.inflate(getContext(), resId, this);
    }

    /**
     * 在这里设置目标引用的view
     */
    public void setTargetView(View targetView){
        this.targetView = targetView;
    }

    /**
     * 将 targetView 摆放到指定位置
     */
    private void placeTarget(float posX, float posY){
        // Centres the target view on the point by subtracting half its own width and height.
        targetView.setX(posX - targetView.getWidth() / 2);
        targetView.setY(posY - targetView.getHeight() / 2);
    }

    /**
     * 最终显示view的宽度
     */
    protected abstract float getTargetWidth();

    /**
     * 最终显示view的高度
     */
    protected abstract float getTargetHeight();

}
