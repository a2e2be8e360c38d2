/*
 * Shows a choice of phone or WeChat login and drives the WeChat route: a tap starts Umeng OAuth, a
 * successful authorization triggers a profile fetch, and that profile map is handed to
 * WeChatLoginApi. The server's reply comes back through responseCallback, which routes by flag to
 * phone login or invite-code entry, or finishes the screen after a successful login. The intent
 * that started this screen is reused when moving on, so extras such as return_home and a
 * serialized LoginListener travel along. The uid field links the two halves: it is stored from the
 * profile before the login call and read when the reply arrives.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.WeChatLoginApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.proxy.LoginListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginWayActivity extends CompereBaseActivity implements View.OnClickListener{


    /**
     * Starts at -1 so the first tap always passes the 3000 ms guard in onClick; for example, a tap
     * 1000 ms after the last accepted one is ignored.
     */
    private long lastClickTime = -1;
    /**
     * Set from the profile map's uid entry just before the login request and forwarded by
     * responseCallback; stays null if the profile step never completed.
     */
    private String uid;
    private LinearLayout wxLoginBox;
    private WeChatLoginApi loginHelper;
    /**
     * Defaults to 0, so the first call to startWechatLogin is never throttled; any later call
     * within 500 ms of the previous accepted one returns early.
     */
    private long lastAuthTime;

    private LinearLayout phoneLoginBox;
    private View closeButton;
    /**
     * Read once from the return_home extra; when true, closing, backing out or logging in opens
     * MainActivity (with 0 under EXTRA_TITLE) before this screen finishes.
     */
    private boolean returnHome;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_way;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initPageViews();
        this.returnHome = this.getIntent().getBooleanExtra("return_home", false);
    }

    /**
     * 初始化视图
     */
    private void initPageViews() {
        this.phoneLoginBox = (LinearLayout) this.findViewById(R.id.phone_login_box);
        this.wxLoginBox = (LinearLayout) this.findViewById(R.id.wx_login_box);
        this.closeButton = this.findViewById(R.id.close);

        this.phoneLoginBox.setOnClickListener(this);
        this.wxLoginBox.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.phone_login_box:
                // setClass retargets the very intent this screen was started with, so all its
                // extras reach FasterLoginActivity; finishing keeps this screen out of the back
                // stack.
                startActivity(getIntent().setClass(this, FasterLoginActivity.class));
                finish();
                break;
            case R.id.wx_login_box:
                // Only a tap more than 3000 ms after the last accepted one starts login, and the
                // time is recorded only when a tap is accepted.
                if((System.currentTimeMillis() - lastClickTime) > 3000) {
                    startWechatLogin();
                    lastClickTime = System.currentTimeMillis();
                }
                break;


            case R.id.close:
                if (returnHome) {
                    startActivity(new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0));
                }
                finish();
                break;
        }
    }

    /**
     * 微信登陆
     */
    public void startWechatLogin() {
        // Stops with a toast when the package checked here is not installed, before any throttle
        // time is recorded.
        if (!AppInfoUtils.isPackageInstalled(this, "com.tencent.mm")) {
            MessageUtils.showToast("您的手机未安装微信，请前往应用市场下载微信");
        } else {
            // A second guard, separate from the 3000 ms tap guard, so a direct caller of this
            // public method is also limited to one start per 500 ms.
            if(System.currentTimeMillis() - lastAuthTime < 500){
                return;
            }
            lastAuthTime = System.currentTimeMillis();

            UMShareConfig umShareConfig = new UMShareConfig();
            // Applied before the OAuth call so it also covers the profile request made in the
            // success callback.
            umShareConfig.isNeedAuthOnGetUserInfo(true);

            UMShareAPI.get(this).setShareConfig(umShareConfig);
            UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // The authorization result map itself is not used; success only triggers a
                    // second request for the profile, and only that map reaches the login API.
                    UMShareAPI.get(LoginWayActivity.this).getPlatformInfo(LoginWayActivity.this, SHARE_MEDIA.WEIXIN,
                            new UMAuthListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    LogUtils.log(null, "平台名称", share_media.name());
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                    LogUtils.log(null, "json  为   ", CommonUtils.mapToJson(map));
                                    // Created on the first successful profile fetch and reused for
                                    // later attempts.
                                    if (loginHelper == null) {
                                        loginHelper = new WeChatLoginApi(LoginWayActivity.this);
                                    }
                                    // Stored before the request is sent so it is already set when
                                    // responseCallback receives the reply.
                                    uid = map.get("uid");
                                    loginHelper.weChatLogin(map);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                    throwable.printStackTrace();
                                    MessageUtils.showToast("获取微信信息失败");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                    MessageUtils.showToast("获取微信信息失败");
                                }
                            });
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    throwable.printStackTrace();
                    MessageUtils.showToast("获取微信信息失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    MessageUtils.showToast("获取微信信息失败");
                }
            });
        }
    }

    @Override
    public void responseCallback(BaseResult event) throws ClassCastException {
        // Only these three flags are handled; any other reply leaves the screen open and does
        // nothing.
        switch (event.getFlag()) {
            case "180531":
                Intent intent1 = getIntent().setClass(this, FasterLoginActivity.class);
                // UID (and, on the invite-code route, INVITE_TYPE 200) is added only when a
                // profile was received; otherwise the intent goes on with just its original
                // extras.
                if (uid != null) {
                    intent1.putExtra("UID", uid);
                }
                startActivity(intent1);
                finish();
                break;
            case "180532":
                Intent intent2 = getIntent().setClass(this, InviteCodeActivity.class);
                if (uid != null) {
                    intent2.putExtra("INVITE_TYPE", 200);
                    intent2.putExtra("UID", uid);
                }
                startActivity(intent2);
                finish();
                break;
            case "1":
                BaseResult broadRefreshResult = new BaseResult("login_broad");
                // login_broad is posted on every success, whether or not the home screen is opened
                // next.
                eventBus.post(broadRefreshResult);
                if (returnHome) {
                    startActivity(new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0));
                } else {
                    BaseResult refreshResult = new BaseResult("refresh_product_detail");
                    eventBus.post(refreshResult);
                    // The caller's listener, passed as a serializable extra, is told of success
                    // only when not returning home.
                    LoginListener listener = (LoginListener) getIntent().getSerializableExtra("listener");
                    if (listener != null) {
                        listener.loginResult(true);
                    }
                }
                MessageUtils.showToast(getString(R.string.login_success));
                finish();
                break;

        }
    }


    // 按back键返回
    @Override
    public void onBackPressed() {
        if (returnHome) {
            startActivity(new Intent(this, MainActivity.class).putExtra(Intent.EXTRA_TITLE, 0));
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Umeng SDK so the authorization started in startWechatLogin
        // can reach its listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
