/*
 * Resizes an activity's root content view to fit the part of the window the soft keyboard leaves
 * visible. assist attaches a global-layout listener to the first child of android.R.id.content. On
 * each layout pass the listener measures the visible window frame, and when that height has
 * changed it sets the view's layout height and requests layout. The listener holds the only
 * reference to the instance.
 */
package cn.zalvito.shop.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardFix {
    private int lastVisibleHeight;
    private Activity activity;
    private FrameLayout.LayoutParams contentParams;
    private View contentView;

    private SoftKeyboardFix(Activity activity) {
        this.activity = activity;
        // setContentView must already have run, because the content FrameLayout needs a child. The
        // cast below assumes that child uses FrameLayout.LayoutParams.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assist(Activity activity) {
        new SoftKeyboardFix(activity);
    }

    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always applies a height.
        if(visibleHeight != lastVisibleHeight) {
            int contentHeight = this.contentView.getRootView().getHeight();
            int keyboardHeight = contentHeight - visibleHeight;
            // A gap larger than a quarter of the root height counts as a keyboard. Example: root
            // 1920 and visible 1100 give a gap of 820, which exceeds 480, so the height is 1920 -
            // 820 = 1100. In both branches the height set equals visibleHeight.
            if(keyboardHeight > contentHeight/4) {
                contentParams.height = contentHeight - keyboardHeight;
            } else {
                contentParams.height = visibleHeight;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect t = new Rect();
        contentView.getWindowVisibleDisplayFrame(t);
        int statusBarHeight = t.top;
        // 保存的状态栏高度不是默认值时, 不再减去状态栏高度
        if (SpUtils.getInt(activity, "status bar", 44) != 44) {
            statusBarHeight = 0;
        }
        LogUtils.log("screen height:  ", CommonUtils.getScreenHeight(activity));
        LogUtils.log("show area height:  ", (t.bottom - statusBarHeight));
        // Example: a frame with top 72 and bottom 1200 gives 1128 with the subtraction and 1200
        // without it.
        return t.bottom - statusBarHeight;
    }
}
