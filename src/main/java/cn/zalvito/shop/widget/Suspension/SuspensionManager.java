/*
 * Manages one app-wide floating icon drawn over other apps through WindowManager, and the dialogs
 * around it. create builds the view and its LayoutParams once, showView and hideView attach and
 * detach it, and the badge methods toggle a dot and refresh the window layout on the main thread.
 * The permitted flag gates showView: setPermitted and the permission dialog's confirm button set
 * it, and the close dialog clears it. Touches pass through handleDown, handleMove and handleUp,
 * which share the down position, the down time and the dragging and clicked flags. Together they
 * tell apart a drag, a tap that opens customer service, and a long press that offers to close the
 * icon.
 */
package cn.zalvito.shop.widget.Suspension;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.ListDialog;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮框管理
 */

public class SuspensionManager {
    private static SuspensionManager instance;
    /**
     * Null until create runs; most public methods return early or do nothing while it is null.
     */
    private SuspensionView suspensionView;
    /**
     * Bound to the main looper in create, so badge updates posted from any thread reach the view
     * on the UI thread.
     */
    private Handler handler;
    private WindowManager windowManager;
    /**
     * Shared by showView, handleMove and the badge methods; handleMove rewrites x and y in place,
     * so the last drag position is kept across hide and show.
     */
    private WindowManager.LayoutParams layoutParams;
    //是否允许显示悬浮框
    private boolean permitted = false;
    /**
     * Kept so that a second request is ignored while this dialog is showing.
     */
    private AlertDialogBuilder permissionDialog;
    /**
     * Close-icon dialog, kept so showCloseDialog does not stack a second one and showView can
     * dismiss it.
     */
    private ListDialog listDialog;
    /**
     * Pixels a finger must travel on either axis before a move counts as a drag.
     */
    private final float touchSlop = 20;
    //图标直径
    private int viewSize = 150;
    /**
     * Screen coordinates of the last ACTION_DOWN, used as the origin for the slop test in
     * handleMove.
     */
    private float downRawX;
    private float downRawY;
    //状态栏高度
    private int statusBarHeight;
    //点击事件的最大等待触发时间
    private final int clickTimeout = 100;
    //是否拖动
    private boolean dragging = false;
    //是否单击
    private boolean clicked = false;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN; handleUp measures the press length from it.
     */
    private long downTime = 0;


    private SuspensionManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares one view, one set of window params and one set of flags.
     */
    public static SuspensionManager getInstance() {
        if (instance == null) {
            instance = new SuspensionManager();
        }
        return instance;
    }

    public void create(Context context) {
        // Everything is built only once; later calls keep the existing view and its position.
        if (suspensionView == null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The application context outlives any activity, so the view and the window manager
            // are not tied to the caller's activity.
            Context applicationContext = context.getApplicationContext();
            statusBarHeight = CommonUtils.getStatusBarHeight(applicationContext);
            int screenW = applicationContext.getResources().getDisplayMetrics().widthPixels;
            int screenH = applicationContext.getResources().getDisplayMetrics().heightPixels;
            // The icon side is one eighth of the screen width: a 1080 px wide screen gives a 135
            // px square, which replaces the default of 150.
            viewSize = screenW / 8;
            windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = viewSize;
            layoutParams.height = viewSize;
            layoutParams.x = 0;
            // Starts at the left edge, three quarters down the screen; the division runs first, so
            // a 1920 px tall screen gives 480 * 3 = 1440.
            layoutParams.y = screenH / 4 * 3;
            layoutParams.format = PixelFormat.RGBA_8888;
            suspensionView = new SuspensionView(applicationContext);

            //根据系统版本选择悬浮窗类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY, so the following
                // branch covers API 25 alone.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > 24) {
                //全局窗口
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                // Up to API 24 a TYPE_PHONE window is used when SYSTEM_ALERT_WINDOW is granted;
                // otherwise the window falls back to TYPE_TOAST.
                String packageName = applicationContext.getPackageName();
                int permission = applicationContext.getPackageManager().
                        checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName);
                boolean result = permission == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            suspensionView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and MOVE return false so the view's own touch handling still runs and
                    // can detect a long press; only UP returns the handler's result.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handleDown(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            handleMove(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            return handleUp(event);
                    }
                    return false;
                }
            });
            suspensionView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean consume = false;
                    // The close dialog opens only when this gesture has neither dragged nor been
                    // taken as a tap. For example, a press held still until the long-press timeout
                    // leaves both flags false, so the dialog shows and the event is consumed.
                    if (!dragging && !clicked) {
                        showCloseDialog();
                        consume = true;
                    }
                    return consume;
                }
            });
        }
    }

    /**
     * 显示关闭悬浮框对话框
     */
    private void showCloseDialog() {
        // Avoids opening a second close dialog over one that is already showing.
        if (listDialog != null && listDialog.isShowing()) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add("关闭悬浮窗");
        // The dialog needs an activity window; if no top activity is tracked, nothing is shown.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            listDialog = new ListDialog(topActivity, items) {
                @Override
                protected void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            // Clearing permitted before hiding stops later showView calls from
                            // re-adding the icon until setPermitted or the permission dialog sets
                            // the flag again.
                            permitted = false;
                            hideView();
                            break;
                    }
                }
            };
            listDialog.show();
        }
    }

    /**
     * 显示悬浮框
     */
    public void showView() {
        try {
            // The view is added only when it has been created, display is permitted and it is not
            // already attached, because adding an attached view would throw.
            if (suspensionView != null && permitted) {
                if (suspensionView.getParent() == null) {
                    if (listDialog != null) {
                        // Closes any leftover close-icon dialog so it does not sit over the icon
                        // being shown again.
                        listDialog.dismiss();
                    }
                    // Any exception from addView, such as one caused by a missing overlay grant,
                    // is swallowed, and the icon simply stays hidden.
                    windowManager.addView(suspensionView, layoutParams);
                }
            }

        } catch (Exception e) {
            //添加失败时忽略
        }
    }

    /**
     * 隐藏悬浮框
     */
    public void hideView() {
        if (suspensionView != null) {
            // Removing a view that is not attached throws, so this check lets hideView be called
            // repeatedly.
            if (suspensionView.getParent() != null) {
                windowManager.removeView(suspensionView);
            }
        }
    }

    /**
     * 判断悬浮框布局是否已创建且有悬浮窗权限
     */
    public boolean isPermissionGranted(CompereBaseActivity activity) {
        // Returns false until create has built the view, whatever the system grant is.
        if (suspensionView == null) {
            return false;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 23 no runtime check is made and true is returned.
        if (sdkInt >= Build.VERSION_CODES.M) {
            return checkOverlayPermission(activity);
        } else {
            return true;
        }
    }

    /**
     * 检查悬浮框权限
     */
    public static boolean checkOverlayPermission(Context context) {
        boolean result = false;
        try {
            // Calls AppOpsManager.checkOp(int, int, String) through reflection on the service
            // object. A failure at any step, including a missing method or a null result that
            // fails to unbox, makes the result false.
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class opsClass = object.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            //悬浮窗权限对应的操作码
            args[0] = 24;
            // Outside an incoming binder call this returns the app's own uid.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, args);
            // Only MODE_ALLOWED counts; ignored, errored and default modes all give false.
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * 是否获取过权限
     */
    public boolean isPermitted() {
        return permitted;
    }

    /**
     * 显示悬浮框权限申请对话框
     */
    public void showPermissionDialog(final Activity activity) {
        // Returns early before create, while the dialog is visible, and on FlashActivity. A dialog
        // that exists but is hidden is dismissed and dropped first, so a new one is built for the
        // given activity.
        if (suspensionView == null) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (activity instanceof FlashActivity) {
            return;
        }
        // Cleared so that showView cannot add the icon while the user is being asked.
        permitted = false;
        permissionDialog = new AlertDialogBuilder(activity).create()
                .setTitle("请手动打开悬浮窗权限，便于及时收到客服消息")
                .setPositiveButton("去授权", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + HMApp.getInstance().getPackageName()));
                            activity.startActivity(intent);
                        }
                        // Set as soon as the button is tapped, whether or not the settings screen
                        // leads to a grant; below API 23 no screen opens and the tap alone sets
                        // the flag. isPermissionGranted is the separate check of the real grant.
                        permitted = true;
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
        permissionDialog.show();
    }

    /**
     * 显示提示气泡视图
     */
    public void showBadgeLayout() {
        // Does nothing unless the view is attached to the window manager.
        if (suspensionView == null || suspensionView.getParent() == null) {
            return;
        }
        // Posted to the main-thread handler so callers on any thread can trigger it; showBadge
        // runs first, and updateViewLayout then refreshes the overlay window.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //需显示提示气泡,通知布局更新
                suspensionView.showBadge();
                windowManager.updateViewLayout(suspensionView, layoutParams);
            }
        });
    }

    /**
     * 隐藏提示气泡
     */
    public void hideBadgeLayout() {
        // Mirrors showBadgeLayout: it acts only while the view is attached, runs on the main
        // thread, and refreshes the window after hiding the badge.
        if (suspensionView == null || suspensionView.getParent() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                //不需显示提示气泡,通知布局更新
                suspensionView.hideBadge();
                windowManager.updateViewLayout(suspensionView, layoutParams);
            }
        });
    }

    /**
     * Enables showView without checking the system overlay grant.
     */
    public void setPermitted() {
        this.permitted = true;
    }

    /**
     * 获取activity的content区域的布局
     */
    private FrameLayout findContentLayout(Activity activity) {
        // Returns the activity's android.R.id.content FrameLayout; it returns null for a null
        // activity or when the lookup or the cast throws.
        FrameLayout contentLayout = null;
        if (activity != null) {
            try {
                contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentLayout;
    }

    /**
     * 处理落点事件
     */
    private void handleDown(MotionEvent event) {
        // Each gesture starts with both flags cleared, so the long-click listener and handleUp
        // judge only the current gesture.
        clicked = false;
        dragging = false;
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    /**
     * 处理移动事件
     */
    private boolean handleMove(MotionEvent event) {
        float newX = event.getRawX();
        float newY = event.getRawY();
        // Returns early only while both axes stay within the slop, so a purely horizontal or
        // vertical drag still moves the window.
        if (Math.abs(newX - downRawX) < touchSlop && Math.abs(newY - downRawY) < touchSlop) {
            return false;
        }
        // Once the finger passes the slop, dragging stays true until the next ACTION_DOWN, even if
        // the finger moves back near its start.
        dragging = true;
        //触摸方式获取到的距离，需减去图标中心点
        //通过layoutParams.x获取到的距离，是图标左上角的点
        LogUtils.e("FloatWin", "修改前：newX=", newX, ";newY=", newY);
        LogUtils.e("FloatWin", "修改前：x=", layoutParams.x, ";y=", layoutParams.y);
        // Centres the icon on the finger and takes the status bar height off the raw y. For
        // example, viewSize 135, a finger at (500, 800) and a 60 px status bar give x = 500 - 67 =
        // 433 and y = 800 - 67 - 60 = 673.
        layoutParams.x = (int) (newX - viewSize / 2);
        layoutParams.y = (int) (newY - viewSize / 2 - statusBarHeight);
        LogUtils.e("FloatWin", "修改后：x=", layoutParams.x, ";y=", layoutParams.y);
        // Moves the live overlay window to the new position.
        windowManager.updateViewLayout(suspensionView, layoutParams);
        return dragging;
    }

    /**
     * 处理抬起事件
     */
    private boolean handleUp(MotionEvent event) {
        boolean consume = true;
        // A drag always consumes the UP. Otherwise the gesture is a tap only if it lasted at most
        // clickTimeout: a down at 1000 ms and an up at 1080 ms (80 ms) is a tap, while an up at
        // 1150 ms (150 ms) returns false and opens nothing.
        if (!dragging) {
            //保证是点击事件
            if (System.currentTimeMillis() - downTime > clickTimeout) {
                consume = false;
            } else {
                clicked = true;
                // Marks the tap so the long-click listener ignores this gesture, then requests
                // customer service with the application context.
                CustomerServiceHelper.requestCustomerService(HMApp.getInstance(), null, "");
            }
        }
        return consume;
    }
}
