/*
 * Runs the splash screen. It shows a privacy dialog until the "privacy" flag is stored, asks for
 * storage permission on Android M and later, and prepares the intent for MainActivity. On older
 * versions, or once permission is granted, it starts a 3-second timer and a theme request, and the
 * shared counter sends the user to MainActivity when both have finished. A separate advert path
 * can show a cached image with a 5-second countdown before it also opens MainActivity. Tapping the
 * advert can instead open a web page, the login screen or a product page.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AppConfigApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.service.SettingService;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.DisplayUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.CountDownCircleView;
import cn.zalvito.shop.widget.PrivacyDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面
 */
public class FlashActivity extends CompereBaseActivity {

    /**
     * Shared completion counter: the 3-second timer and the theme response each add one, and
     * whichever brings it to exactly 2 opens MainActivity; if either never fires, neither path
     * navigates on its own.
     */
    private int counter;
    private View rootLayout;
    /**
     * Advert image delivered by SettingService's onImageReady, or decoded from the cached file in
     * checkVersionAndAd if still null.
     */
    private Bitmap advertBitmap;
    private CountDownCircleView countDownView;
    /**
     * Click target for the advert: adType "1" uses adUrl as a web address, "3" uses it as a
     * product id passed as EXTRA_TITLE, and "2" ignores it.
     */
    private String adType;
    private String adUrl;
    /**
     * Only the 5-second advert timer is stored here so an advert click can cancel it; the 3-second
     * timers are local variables.
     */
    private Timer timer;
    /**
     * Built in prepareMainIntent at the end of initData, before any timer here can fire, so its
     * callbacks have an intent to start.
     */
    private Intent mainIntent;
    private PermissionHelper permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flash;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initViews() {
        super.initViews();
        // On Android P and later, a translucent status bar plus the short-edges cutout mode let
        // the splash image draw behind the status bar and display notch.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if (DisplayUtils.shouldClearFullScreen(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        rootLayout = findViewById(R.id.root_layout);
        countDownView = (CountDownCircleView) findViewById(R.id.circle_view);
        // Skip button: opens MainActivity at once without waiting for the countdown.
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(mainIntent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean isAllow = SpUtils.getFlag(this, "privacy");

        // The dialog does not block this method, so the code below still runs while it is showing.
        if (!isAllow) {
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.show();
        }

        SmsPushManager.getInstance().initIfMainProcess();

        // On M and later, the timer and theme load start only after permission is granted
        // (onPermissionsGranted or onActivityResult); without the privacy flag neither starts
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAllow) {
                requestStoragePermission();
            }
        } else {
            // Pre-M path: storage permission is granted at install, so the timer and the theme
            // request start right away and race to bring counter to 2.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    counter++;

                    //如果加载完毕则跳转到MainActivity
                    if (counter == 2) {
                        startActivity(mainIntent);
                    }

                }
            }, 3000);
            //加载皮肤
            new AppConfigApi(this).loadTheme();
        }

        prepareMainIntent();
    }

    /**
     * The result arrives in onPermissionsGranted or onPermissionsDenied; REQUEST_CODE_SETTINGS
     * also marks the return from system settings in onActivityResult.
     */
    public void requestStoragePermission() {
        // 确保拥有存储权限
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions(false, false, null, PermissionHelper.REQUEST_CODE_SETTINGS,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * 准备跳转的Intent
     */
    private void prepareMainIntent() {
        // Forwards the launch action and the "bn" and "classid" extras, each only if present, so
        // MainActivity can act on the launch parameters.
        mainIntent = new Intent(FlashActivity.this, MainActivity.class);

        //如果有启动参数
        if (getIntent().getAction() != null) {
            mainIntent.setAction(getIntent().getAction());
        }
        if (getIntent().getStringExtra("bn") != null)
            mainIntent.putExtra("bn", getIntent().getStringExtra("bn"));
        if (getIntent().getStringExtra("classid") != null)
            mainIntent.putExtra("classid", getIntent().getStringExtra("classid"));

        // The stored default address is deserialized into the app-wide address; a blank or missing
        // value falls back to AddressBean's built-in default.
        String getDefaultAddressJson = SpUtils.getString(this, "get_default_address");
        //如果没设置默认收货地址（本地无记录）
        if (StringUtils.isBlank(getDefaultAddressJson)) {
            //设置默认收货地址
            HMApp.getInstance().setAddress(new AddressBean().getDefaultAddress());
        } else {
            //不为空时，设置本地的收货地址
            HMApp.getInstance().setAddress((AddressBean) CommonUtils.deserialize(getDefaultAddressJson));
        }

        //开启SettingService
        startService(new Intent(this, SettingService.class));
        // Download callbacks only record state: onImageReady keeps the bitmap and stops the
        // service, and onMessage keeps the advert's type and target.
        new SettingService().setOnDownloadListener(new SettingService.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                //下载进度
            }

            @Override
            public void onImageReady(Bitmap bitmap) {
                advertBitmap = bitmap;
                Intent serviceIntent = new Intent(FlashActivity.this, SettingService.class);
                stopService(serviceIntent);
            }

            @Override
            public void onMessage(String type, String url) {
                adType = type;
                adUrl = url;
            }
        });
    }

    /**
     * 用于判断显示引导页还是进入主页
     */
    private void checkVersionAndAd() {
        // A new install or upgrade shows the guide. For example, version code 12 with a stored 11
        // opens GuideActivity, while 11 against 11 takes the advert path.
        if (AppInfoUtils.getVersionCode() <= SpUtils.getInt(this, "CURRENT_VERSION")) {

            //显示广告图片，并在5秒后自动跳转到MainActivity
            try {

                //如果本地没记录广告信息（是否启用），跳转到主页
                if (!SpUtils.getBoolean(this, "advert_valid", false)) {
                    // Adverts are off unless "advert_valid" was stored as true, so the default
                    // goes straight to MainActivity.
                    startActivity(mainIntent);
                } else {
                    //如果Bitmap为null且磁盘可用
                    if (advertBitmap == null && CacheUtils.isSdcardMounted()) {

                        // Fallback when no bitmap was delivered: decode the cached advert file,
                        // and go to MainActivity if it cannot be decoded.
                        File file = new File(CacheUtils.getStorageDir("", 3), "ssgo_advertisement.jpg");
                        advertBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (advertBitmap == null) {
                            startActivity(mainIntent);
                            return;
                        }
                    }


                    //显示广告图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.setBackgroundDrawable(new BitmapDrawable(advertBitmap));
                            countDownView.setVisibility(View.VISIBLE);
                            countDownView.startCountDown(5000);
                            rootLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent jumpIntent = null;
                                    // With no advert type recorded, taps on the advert do nothing.
                                    if (StringUtils.isBlank(adType)) {
                                        return;
                                    }
                                    switch (adType) {
                                        case "1":
                                            if (!StringUtils.isBlank(adUrl)) {
                                                jumpIntent = new Intent(FlashActivity.this, WebExplainActivity.class);
                                                jumpIntent.putExtra("aim_url", adUrl);
                                            }
                                            break;
                                        case "2":
                                            // A logged-in user gets a toast and stays on the
                                            // splash, so the countdown keeps running.
                                            if (UserCookies.isLogin()) {
                                                MessageUtils.showToast(getString(R.string.already_login));
                                            } else {
                                                jumpIntent = new Intent(FlashActivity.this, LoginWayActivity.class);
                                            }
                                            break;
                                        case "3":
                                            if (!StringUtils.isBlank(adUrl)) {
                                                jumpIntent = new Intent(FlashActivity.this, ProductDetailActivity.class);
                                                jumpIntent.putExtra(Intent.EXTRA_TITLE, adUrl);
                                            }
                                            break;
                                    }
                                    // Only a resolved target cancels the 5-second timer; unknown
                                    // types or a blank adUrl leave jumpIntent null and the
                                    // countdown continues.
                                    if (jumpIntent != null) {
                                        //取消计时任务
                                        timer.cancel();
                                        jumpIntent.putExtra("form_flash", true);
                                        startActivity(jumpIntent);
                                    }
                                }
                            });
                        }
                    });
                    //5秒后跳转到主页
                    timer = new Timer();
                    // Fires on the Timer's own thread, so MainActivity opens after 5 seconds
                    // unless an advert tap cancelled the timer first.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            startActivity(mainIntent);
                        }
                    }, 5 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(mainIntent);
            }
        } else {
            //新版本，跳转到使用帮助界面
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        // Same countdown half as the pre-M branch of initData, started once storage permission is
        // granted.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                counter++;

                //如果加载完毕则跳转到MainActivity
                if (counter == 2) {
                    startActivity(mainIntent);
                }

            }
        }, 3000);
        //加载皮肤
        new AppConfigApi(this).loadTheme();
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
        super.onPermissionsDenied(requestCode, perms);
        // The dialog's button finishes the splash, so refusing permission closes the app's entry
        // point rather than going on.
        permissionHelper.showPermissionDialog(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the system settings screen: permissions are checked again, and the countdown
        // starts only if both storage permissions are now held.
        if (PermissionHelper.REQUEST_CODE_SETTINGS == requestCode) {
            if (permissionHelper.allPermissionsGranted("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        counter++;

                        //如果加载完毕则跳转到MainActivity
                        if (counter == 2) {
                            startActivity(mainIntent);
                        }

                    }
                }, 3000);
                //加载皮肤
                new AppConfigApi(this).loadTheme();
            } else {
                permissionHelper.showPermissionDialog(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        //异步返回皮肤结果
        if (result.getTag().equals("services/basic/getTheme")) {

            // Counted before the flag is checked, so a failed or empty theme reply still completes
            // its half of the countdown.
            counter++;

            //如果加载完毕则跳转到MainActivity
            if (counter == 2) {
                startActivity(mainIntent);
            }

            if (result.getFlag().equals("1")) {
                //皮肤已更改
                BackgroundBean tempBean = (BackgroundBean) result.getData();
                BackgroundBean tempCacheSkin = (BackgroundBean) DataCache.get(this).getAsObject("background_skin");
                // The skin is written only when nothing is cached or the image id differs, so an
                // unchanged theme is not rewritten.
                if (tempCacheSkin == null || !tempCacheSkin.getImage_id().equals(tempBean.getImage_id())) {
                    DataCache.get(this).put("background_skin", tempBean);
                }
            } else if (result.getFlag().equals("-3")) {
                //无皮肤，应该取消缓存的皮肤
                BackgroundBean tempCacheSkin = (BackgroundBean) DataCache.get(this).getAsObject("background_skin");
                // Flag "-3" means no theme; when a skin was cached the whole DataCache is cleared,
                // not just the "background_skin" entry.
                if (tempCacheSkin != null) {
                    DataCache.get(this).clear();
                }
            }
        }
    }

    /**
     * Back is swallowed so the splash cannot be left before it navigates by itself.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

}
