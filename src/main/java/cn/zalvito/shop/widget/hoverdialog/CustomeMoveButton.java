/*
 * An ImageView shown in its own overlay window; the user drags it to move the window and taps it
 * to trigger a listener. It shares HoverDialogManager's static LayoutParams, so drags write x and
 * y into the same object the window was added with. A press counts as a tap when it is released
 * within 500 ms and within 20 px of its start on each axis.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CommonUtils;

@SuppressLint("AppCompatCustomView")
public class CustomeMoveButton extends ImageView {

    private float downRawX, downRawY;
    private float upRawX, upRawY;
    private float rawX, rawY;
    private float touchOffsetX, touchOffsetY;
    private long downTime, upTime;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private OnSpeakListener speakListener;
    private boolean moved = false;
    private Context context;
    int screenWidth;
    int screenHeight;
    /**
     * Subtracted from every raw y before the window position is computed.
     */
    private final int statusBarHeight;// 标题栏高度

    public CustomeMoveButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        windowManager = (WindowManager) (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // Same object HoverDialogManager fills and adds this view with; updatePosition changes it
        // in place.
        layoutParams = HoverDialogManager.getLayoutParams();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        statusBarHeight = CommonUtils.getStatusBarHeight(context);
    }


    public CustomeMoveButton(Context context) {
        this(context, null);
        this.context = context;
    }


    public CustomeMoveButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setImageResource(R.drawable.developer);
                // Finger offset inside the view, kept so the window does not jump when the drag
                // starts.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                setImageResource(R.drawable.developer);
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                upTime = System.currentTimeMillis();
                // Tap test: down at (100, 200) and up at (110, 212) after 300 ms is a tap; a 25 px
                // move or a 600 ms hold is not.
                if (upTime - downTime < 500
                        && Math.abs(downRawX - upRawX) < 20
                        && Math.abs(downRawY - upRawY) < 20) {
                    if (speakListener != null) {
                        speakListener.onSpeak();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Example: a finger at raw (300, 800) with a 60 px status bar and an offset of (20, 30) puts
     * the window at (280, 710).
     */
    private void updatePosition() {
        //更新浮动窗口位置参数
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void setOnSpeakListener(OnSpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public interface OnSpeakListener {
        void onSpeak();
    }
}
