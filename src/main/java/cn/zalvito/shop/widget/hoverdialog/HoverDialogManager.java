/*
 * Owns the floating debug button and the log dialog it opens, as a lazily created singleton.
 * showFloatWindow marks a request and builds the button at once if overlays are allowed, or else
 * asks the user to grant permission. The button goes straight into the WindowManager with static
 * LayoutParams that CustomeMoveButton also reads. A tap on it toggles a DialogLogFragment shown
 * through the activity given to setActivity. setContext and setActivity must be called before the
 * button is created or tapped, since initLogDialog and toggleLogDialog use those fields.
 */
package cn.zalvito.shop.widget.hoverdialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HoverDialogManager {
    private DialogLogFragment logDialog;
    private CustomeMoveButton floatButton;
    private WindowManager windowManager;
    /**
     * Static and shared: createFloatButton fills it and CustomeMoveButton's constructor reads it,
     * so both refer to one set of window parameters.
     */
    private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private CompereBaseActivity activity;
    private Context context;
    private static HoverDialogManager instance;
    /**
     * True from showFloatWindow until the prompt is cancelled or clearOverlayRequest runs;
     * initLogDialog does nothing while it is false.
     */
    private boolean overlayRequested = false;

    public static WindowManager.LayoutParams getLayoutParams(){
        return layoutParams;
    }

    public HoverDialogManager setContext(Context mContext){
        this.context = mContext;
        return this;
    }

    public HoverDialogManager setActivity(CompereBaseActivity activity){
        this.activity = activity;
        return this;
    }

    /**
     * Fills the shared parameters first, then builds the button and adds it to the window manager;
     * the order matters because the button's constructor reads those parameters.
     */
    private CustomeMoveButton createFloatButton(Context context) {
        windowManager = (WindowManager) context.getApplicationContext()
                                               .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = getLayoutParams();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int dp80 = widthPixels / 8;
        //设置window type
        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and above need TYPE_APPLICATION_OVERLAY for app overlays, and 24 and 25 use
            // TYPE_SYSTEM_ALERT. Older levels use TYPE_PHONE when SYSTEM_ALERT_WINDOW is granted
            // and TYPE_TOAST otherwise.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            String pkgName = context.getPackageName();
            boolean isGranted = (context.getPackageManager().checkPermission(
                    Manifest.permission.SYSTEM_ALERT_WINDOW, pkgName) ==
                    PackageManager.PERMISSION_GRANTED);
            if (isGranted) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        int dialogHeight =
                context.getResources().getDrawable(R.drawable.developer).getMinimumHeight();
        int dialogWidth =
                context.getResources().getDrawable(R.drawable.developer).getMinimumWidth();
        //设置图片格式、效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //调整悬浮窗显示的停靠位置为左侧置顶
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // 以屏幕左上角为原点，设置x,y初始值，相对于gravity
        layoutParams.x = widthPixels - 150;
        // Starts near the bottom-right corner, measured from the top-left: on a 1080 x 1920 screen
        // the button sits at (930, 1810).
        layoutParams.y = heightPixels - 110;
        // 设置悬浮窗口长宽数据
        layoutParams.width = CommonUtils.px2dp(context, dialogWidth);
        layoutParams.height = CommonUtils.px2dp(context, dialogHeight);

        floatButton = new CustomeMoveButton(context);
        floatButton.setImageResource(R.drawable.developer);
        // From here the view lives in its own window and moves only through CustomeMoveButton's
        // updateViewLayout calls.
        windowManager.addView(floatButton, layoutParams);
        return floatButton;
    }

    /**
     * Creates the single instance on the first call and returns it on later calls.
     */
    public static HoverDialogManager getInstance() {
        if (null == instance) {
            instance =  new HoverDialogManager() ;
        }
        return instance;
    }

    public boolean isFloatButtonShown() {
        // isShown is true only while the view is attached and it and its ancestors are visible.
        return floatButton != null && floatButton.isShown();
    }


    /**
     * 初始化
     */
    public void initLogDialog() {
        // The button is built only when no dialog exists, that is on the first call or after
        // removeFloatButton; each call still replaces the dialog with a new, unshown one.
        if(overlayRequested){
            if(logDialog == null){
                createFloatButton(context).setOnSpeakListener(new CustomeMoveButton.OnSpeakListener() {
                    @Override
                    public void onSpeak() {
                        toggleLogDialog();
                    }
                });
            }
            logDialog = new DialogLogFragment();
        }

    }


    /**
     * 显示或隐藏日志板块
     */
    public void toggleLogDialog() {
        // Needs initLogDialog to have created logDialog and setActivity to have supplied the
        // activity; the dialog is shown under the tag "type" in that activity's fragment manager.
        if (logDialog.isVisible()) {
            logDialog.dismiss();
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            logDialog.show(fragmentManager, "type");
            VdsAgent.showDialogFragment(logDialog, fragmentManager, "type");
        }
    }

    /**
     * 释放资源
     */
    public void removeFloatButton() {
        // Acts only while a dialog exists, which is also when the button was added, and drops the
        // dialog so a later initLogDialog builds a new button.
        if (logDialog != null) {
            logDialog = null;
            if (floatButton != null) {
                windowManager.removeView(floatButton);
            }
        }
    }

    public boolean canDrawOverlays(){
        // Below API 23 the overlay permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (Settings.canDrawOverlays(HMApp.getInstance())) {
            return true;
        } else {
            return false;
        }
    }

    public void requestOverlayPermission(final Activity activity){
        // The positive button opens the overlay permission screen for this package on API 28 and
        // above and the app's details settings on 23 to 27; below 23 it does nothing. Cancelling
        // clears overlayRequested. Nothing here rechecks the permission after the settings screen
        // closes.
        new AlertDialogBuilder(activity).create().setTitle("请手动打开悬浮窗权限")
                                        .setPositiveButton("去授权", new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
                                                            "package:" + HMApp.getInstance().getPackageName()));
                                                    activity.startActivity(intent);
                                                } else if (Build.VERSION.SDK_INT >= 23) {
                                                    Intent intent = new Intent();
                                                    intent.setData(Uri.fromParts("package", activity.getPackageName(),
                                                            null));
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    activity.startActivity(intent);
                                                }
                                            }}).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        overlayRequested = false;
                    }
                }).show();
    }

    public boolean isOverlayRequested() {
        return overlayRequested;
    }

    public void showFloatWindow(CompereBaseActivity activity) {
        overlayRequested = true;
        // Uses the static instance rather than this; they are the same object when this one came
        // from getInstance.
        if(instance.canDrawOverlays()){
            instance.initLogDialog();
        }else{
            instance.requestOverlayPermission(activity);
        }
    }

    public void clearOverlayRequest() {
        // Drops a pending request, so initLogDialog will no longer build the button.
        overlayRequested = false;
    }
}
