/*
 * Base activity that builds each page on page_base_layout, which holds a title container, a normal
 * content frame and loading and error ViewStubs. onCreate wires EventBus, analytics, push and the
 * debug monitor. It then calls initViews, which puts the subclass layout into normalLayout, and
 * then the subclass initData. showState and setLoading switch between the 1001/1002/1003 states
 * through applyState, keeping the last non-loading SwitchBean so that loading can be undone.
 * Floating windows are shown on each resume and removed when no activity is started. Permission
 * results go to per-permission and aggregate hooks, and getResources pins the font scale to the
 * default.
 */
package cn.zalvito.shop.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StatusBarUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.LoopBackgroundView;
import cn.zalvito.shop.widget.Suspension.SuspensionManager;
import cn.zalvito.shop.widget.TitleView;
import cn.zalvito.shop.widget.hoverdialog.HoverDialogManager;

import com.debug.monitor.tool.ActivityMonitor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

public abstract class CompereBaseActivity extends FragmentActivity implements PageView {

    /**
     * Inflated from the loading ViewStub on the first 1001 state and reused after that, since a
     * stub can be inflated only once.
     */
    private View loadingView;
    /**
     * Set on the first 1003 state, either from the error stub or from an error view the caller
     * passed in; its three child widgets below are looked up once and cached.
     */
    private View errorView;
    private LoopBackgroundView loopBackgroundView;
    private ImageView errorImageView;
    private TextView errorTextView;
    private Button errorButton;


    /**
     * Parent of the state views; its top margin leaves room for the title bar and is set by
     * setTitleMargin or setTitleTopMargin.
     */
    private View switchLayout;
    protected TitleView titleView;
    protected LinearLayout titleContainer;
    protected FrameLayout normalLayout;
    public EventBus eventBus;
    /**
     * Last state applied with code 1002 or 1003; the loading state never overwrites it, so
     * setLoading(false) can return to it.
     */
    private SwitchBean switchBean;

    private Context context;
    /**
     * Gets the first chance at every touch in dispatchTouchEvent while isTouchEnabled returns
     * true.
     */
    private TouchHelper touchHelper;
    private StatusBarUtils statusBarHelper;

    // 1001 = loading, 1002 = normal, 1003 = error
    private int currentLayout = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        eventBus = EventBus.getDefault();
        // Undone in onDestroy; EventBus delivers BaseResult posts to onEventMainThread here and in
        // subclasses.
        eventBus.register(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this has to
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题

        if (isSlideAnimation()) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

        if (AppConfig.debugEnabled) {
            ActivityMonitor.getInstance((Context) this).onActivityCreated(this);
        }

        // Dark status bar text is the default; a subclass can call setStatusBarTint(false) later
        // to change it.
        setStatusBarTint(true);
        setContentView(R.layout.page_base_layout);
        // A failure in initViews or in a subclass initData is printed and swallowed, so the
        // activity still opens, possibly with a half-built page.
        try {
            // Starts in the normal state, so setLoading(false) before any other state simply shows
            // the content.
            switchBean = new SwitchBean(1002);
            initViews();
            initData(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = this;
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PushAgent.getInstance(context).onAppStart();


        touchHelper = new TouchHelper(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        showSuspension();
        showHoverDialog();
        if (AppConfig.debugEnabled) {
            ActivityMonitor.getInstance((Context) this).onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A started count of zero means no activity of the app is in the foreground, so the
        // app-wide floating view and button are removed; onResume brings them back.
        if (ActivityTracker.getInstance().getStartedCount() == 0) {
            SuspensionManager.getInstance().hideView();
            HoverDialogManager.getInstance().removeFloatButton();
        }
    }

    public void showSuspension() {
        // Android 7.0 and 7.1 (API 24 and 25) never get the suspension view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
            return;
        SuspensionManager manager = SuspensionManager.getInstance();
        // Acts only when the feature is enabled: shows the view if the overlay permission is held,
        // and otherwise asks for it.
        if (manager.isPermitted()) {
            if (manager.isPermissionGranted(this))
                manager.showView();
            else manager.showPermissionDialog(this);
        }
    }

    public void showHoverDialog() {
        HoverDialogManager manager = HoverDialogManager.getInstance();
        // Refreshed on every resume, so the manager always points at the page now in the
        // foreground.
        manager.setContext(getApplication());
        manager.setActivity(this);
        if (!manager.isOverlayRequested())
            return;
        // A second resume while showing keeps the dialog instead of stacking another one.
        if (!manager.isFloatButtonShown())
            manager.showFloatWindow(this);
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle bundle);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {
            // Called only for its side effect: the override below resets any non-default font
            // scale, and the return value is not needed.
            getResources();
        }
    }

    public void setStatusBarTint(boolean darkMode) {
        // Created lazily once and reused for later tint changes.
        if (statusBarHelper == null)
            statusBarHelper = new StatusBarUtils();
        statusBarHelper.setStatusBarDarkMode(this, darkMode);
    }

    protected void initViews() {
        normalLayout = (FrameLayout) findViewById(R.id.normal_layout);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        switchLayout = findViewById(R.id.switch_Layout);

        if (hasTitleBar()) {
            titleView = new TitleView(this, null);
            titleContainer.addView(titleView);
            // The stored "status bar" value, or 44 if none was stored, is in dp and is converted
            // to pixels by setTitleMargin.
            setTitleMargin(SpUtils.getInt(this, "status bar", 44));
        } else {
            setTitleMargin(0);
        }

        // A non-zero getLayoutId wins. Otherwise getCustomView is used, and since it is called
        // twice, an override that builds a new view on each call adds the second one. With
        // neither, normalLayout stays empty.
        if (getLayoutId() != 0) {
            View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
            normalLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (getCustomView() != null)
            normalLayout.addView(getCustomView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected View getCustomView() {
        return null;
    }

    protected boolean isSlideAnimation() {
        return true;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
    }

    @Override
    public void showState(SwitchBean switchBean) {
        applyState(switchBean, errorView, normalLayout);
    }

    /**
     * Non-null errorView and rootView replace the cached error view and normalLayout.
     * currentLayout is set before the switch, so an unknown code changes getLayout without
     * touching any view.
     */
    public void applyState(@NonNull SwitchBean switchBean, @Nullable View errorView, @Nullable View rootView) {
        View standByRootView = normalLayout;
        View standByErrorView = this.errorView;
        currentLayout = switchBean.getLayout();
        if (errorView != null)
            standByErrorView = errorView;
        if (rootView != null)
            standByRootView = rootView;
        switch (switchBean.getLayout()) {
            // Loading keeps the content visible under the spinner and hides the error view. It
            // leaves this.switchBean alone, so error, then setLoading(true), then
            // setLoading(false) shows the error again.
            case 1001: {
                if (this.loadingView == null) {
                    this.loadingView = ((ViewStub) findViewById(R.id.loading_layout)).inflate();
                    this.loopBackgroundView = (LoopBackgroundView) loadingView.findViewById(R.id.loop_image);
                } else {
                    this.loadingView.setVisibility(View.VISIBLE);
                }
                loopBackgroundView.start();
                if (standByErrorView != null)
                    standByErrorView.setVisibility(View.GONE);
                standByRootView.setVisibility(View.VISIBLE);
                break;
            }
            case 1002: {
                this.switchBean = switchBean;
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(View.GONE);
                    this.loopBackgroundView.stop();
                }
                if (standByErrorView != null)
                    standByErrorView.setVisibility(View.GONE);
                standByRootView.setVisibility(View.VISIBLE);
                break;
            }
            // The error children are cached on first use, so a different errorView passed in later
            // still gets its text and button from the first one. The content becomes INVISIBLE, so
            // it keeps its layout space.
            case 1003: {
                this.switchBean = switchBean;
                if (standByErrorView == null) {
                    standByErrorView = ((ViewStub) findViewById(R.id.error_layout)).inflate();
                    this.errorView = standByErrorView;
                }
                if (this.errorImageView == null)
                    this.errorImageView = (ImageView) standByErrorView.findViewById(R.id.error_imageview);
                if (this.errorTextView == null)
                    this.errorTextView = (TextView) standByErrorView.findViewById(R.id.error_textview);
                if (this.errorButton == null)
                    this.errorButton = (Button) standByErrorView.findViewById(R.id.error_btn);

                standByErrorView.setVisibility(View.VISIBLE);
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(View.GONE);
                    this.loopBackgroundView.stop();
                }
                standByRootView.setVisibility(View.INVISIBLE);
                setErrorView(switchBean.getErrorMsg(), switchBean.getImageId(), switchBean.getBtnMsg(), switchBean.getListener());
                break;
            }
        }
    }

    /**
     * Needs the cached error widgets, so calling it before the first 1003 state throws on the null
     * errorTextView. A blank message or blank button label hides that widget.
     */
    public void setErrorView(String errorMsg, int imageId, String btnMsg, View.OnClickListener listener) {
        if (StringUtils.isBlank(errorMsg)) {
            this.errorTextView.setVisibility(View.GONE);
        } else {
            this.errorTextView.setVisibility(View.VISIBLE);
            this.errorTextView.setText(errorMsg);

        }
        if (StringUtils.isBlank(btnMsg)) {
            this.errorButton.setVisibility(View.GONE);
        } else {
            this.errorButton.setVisibility(View.VISIBLE);
            this.errorButton.setText(btnMsg);
        }
        // An imageId of -1 leaves the image and margins as they are. An id of 0 means no image and
        // pushes the text 180 dp down. Any other id is drawn as the image background.
        if (imageId != -1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) errorTextView.getLayoutParams();
            if (imageId != 0) {
                layoutParams.setMargins(0, CommonUtils.dp2px(this, 20), 0, 0);
                errorImageView.setVisibility(View.VISIBLE);
                // Replaces the 20 dp top margin set just above: the side margins become a tenth of
                // Enums.dp100 and the top margin a fifth of it.
                layoutParams.setMargins((int) (Enums.dp100 * 0.1), (int) (Enums.dp100 * 0.2), (int) (Enums.dp100 * 0.1), 0);
                errorImageView.setBackgroundResource(imageId);
            } else {
                layoutParams.setMargins(0, CommonUtils.dp2px(this, 180), 0, 0);
            }

        }
        // A null listener keeps whatever click handler the button had before.
        if (listener != null) this.errorButton.setOnClickListener(listener);
    }

    /**
     * Has no effect until the error view has been shown once.
     */
    public void setRetryListener(View.OnClickListener view) {
        if (errorView != null && errorButton != null)
            errorButton.setOnClickListener(view);
    }

    @Override
    public void setLoading(boolean status) {
        // Logs 1001 when loading; otherwise logs the code of the saved state that is about to be
        // restored.
        LogUtils.log(null, "currentPage  ", status ? 1001 : switchBean.getLayout());
        showState(status ? new SwitchBean(1001) : switchBean);
    }

    public int getLayout() {
        return currentLayout;
    }


    @Override
    public PageInfo getRequest() {
        return null;
    }

    @Override
    public void setRequest(PageInfo info) {
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void onRefreshState(boolean isStart) {

    }


    /**
     * Main-thread subscriber for BaseResult posts, left empty for subclasses to override. In
     * EventBus 2 it also gives register in onCreate an onEvent method to find.
     */
    public void onEventMainThread(BaseResult result) {

    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        // Disposes whatever the request manager holds under this activity's hashCode, so requests
        // keyed by it end with the page.
        RequestManagerImpl.getInstance().disposeByKey(hashCode());
        super.onDestroy();
        if (AppConfig.debugEnabled) {
            ActivityMonitor.getInstance((Context) this).onActivityDestroyed(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isSlideAnimation()) {
            // Plays the slide in reverse of the animation used in onCreate.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    public View getRootView() {
        // Returns the first child of the content frame, normally the inflated page_base_layout.
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        View rootView = view.getChildAt(0);
        return rootView;
    }

    public FrameLayout getNormalLayout() {
        return normalLayout;
    }

    /**
     * Takes dp and converts it, while setTitleTopMargin takes pixels. Both change the params in
     * place, so the new margin appears on the next layout pass.
     */
    public void setTitleMargin(int dpValue) {
        int value = CommonUtils.dp2px(this, dpValue);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchLayout.getLayoutParams();
        params.setMargins(0, value, 0, 0);
    }

    public void setTitleTopMargin(int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchLayout.getLayoutParams();
        params.setMargins(0, top, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // A page opened with form_flash set to true goes to MainActivity on back instead of
        // returning to the previous screen.
        if (getIntent().getBooleanExtra("form_flash", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Per-permission callbacks run first; the aggregate callback fires once at the end. An
        // empty result array counts as not granted.
        int granted = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                onPermissionDenied(requestCode, permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // The settings dialog appears only when exactly one permission was requested
                    // and it was denied with no rationale to show.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        new PermissionHelper(this).showSettingsDialog(getResources().getString(R.string.deny_power), null, null);
                    }
                }
            } else {
                onPermissionGranted(requestCode, permissions[i]);
                granted++;
            }
        }
        if (grantResults.length > 0 && granted == grantResults.length)
            onPermissionsGranted(requestCode, permissions);
        else
            onPermissionsDenied(requestCode, permissions);
    }

    /**
     * 拒绝权限
     */
    public void onPermissionsDenied(int requestCode, String[] permissions) {

    }

    /**
     * 授权
     */
    public void onPermissionsGranted(int requestCode, String[] permissions) {

    }

    public void onPermissionGranted(int requestCode, String permission) {
    }

    public void onPermissionDenied(int requestCode, String permission) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so the helper consumes the event only when touch is enabled
        // and it returns true; otherwise normal dispatch runs.
        return isTouchEnabled() && touchHelper.dispatch(ev) || super.dispatchTouchEvent(ev);
    }

    protected boolean isTouchEnabled() {
        return true;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any non-default font scale is replaced by a default Configuration. That resets every
        // field, not only fontScale, so text ignores the system font size.
        if (config.fontScale != 1) {  //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
