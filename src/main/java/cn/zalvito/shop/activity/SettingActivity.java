/*
 * Runs the settings screen: it wires each settings row to one click handler, sends logged-out
 * users to the login screen, and handles WeChat linking, cache clearing and logout. Network
 * results come back through responseCallback and are routed by their tag. A WeChat tap sets
 * wechatBindPending and requests the bind state. updateWechatState then either shows the unbind
 * dialog or starts a two-step OAuth (verify, then fetch profile), and wechatAuthListener ends that
 * OAuth by sending a bind request. Logout runs in order: a confirm dialog records cookieKey,
 * LogoutApi is called, and the "sign_out" result clears the session data and closes the screen.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.LocalMaterialManager;
import cn.zalvito.shop.api.LogoutApi;
import cn.zalvito.shop.api.UnlinkMobileApi;
import cn.zalvito.shop.api.WeChatBundleApi;
import cn.zalvito.shop.api.WeChatMobileBindApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.WeChatStateBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.net.cache.CacheManager;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.hoverdialog.HoverDialogManager;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends CompereBaseActivity implements View.OnClickListener {
    private RelativeLayout wechatRelationLayout;
    private RelativeLayout personalInfoLayout;
    private RelativeLayout changePhoneLayout;
    private RelativeLayout payNumLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout hiddenProtocolLayout;
    private RelativeLayout companyQualificationLayout;
    private RelativeLayout evaluateLayout;
    private RelativeLayout openDebugLayout;
    private TextView quitButton;
    private TextView cacheSizeText;
    private TextView relationStateText;
    private AlertDialogBuilder logoutDialog;
    private AlertDialogBuilder unbindWechatDialog;
    private WeChatMobileBindApi wechatBindController;
    private WeChatBundleApi wechatStateController;
    private CheckBox openDebugCheckBox;

    /**
     * True from a tap on the WeChat row until the state reply is acted on, so a user tap can be
     * told apart from a passive refresh. It is cleared only when the unbind dialog is shown or
     * OAuth completes, not on OAuth error or cancel, nor when only the label is corrected.
     */
    private boolean wechatBindPending = false;
    /**
     * Set in the logout confirm handler and read in the "sign_out" branch, where the support-page
     * cookies are saved under this per-member preference key.
     */
    private String cookieKey;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("设置");
        relationStateText = findViewById(R.id.relation_state);
        wechatRelationLayout = findViewById(R.id.wechat_relation);
        refreshWechatRelation();
        personalInfoLayout = findViewById(R.id.persion_messige);
        changePhoneLayout = findViewById(R.id.change_phone_num);
        payNumLayout = findViewById(R.id.pay_num);
        cacheSizeText = findViewById(R.id.cache_size);
        hiddenProtocolLayout = findViewById(R.id.hidden_protocol);
        companyQualificationLayout = findViewById(R.id.company_qualification);
        evaluateLayout = findViewById(R.id.evaluate);
        quitButton = findViewById(R.id.quit);
        openDebugLayout = findViewById(R.id.opendebug);
        openDebugCheckBox = findViewById(R.id.cb_opendebug);
        openDebugCheckBox.setOnClickListener(this);

        personalInfoLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        wechatRelationLayout.setOnClickListener(this);
        payNumLayout.setOnClickListener(this);
        hiddenProtocolLayout.setOnClickListener(this);
        companyQualificationLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        findViewById(R.id.cache_layout).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);

        if (!UserCookies.isLogin()) {
            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            quitButton.setVisibility(View.INVISIBLE);
        }

        if (AppConfig.debugEnabled) {
            openDebugLayout.setVisibility(View.VISIBLE);
        } else {
            openDebugLayout.setVisibility(View.GONE);
        }

        // Fills the cache size label when the screen opens; the cache row later clears the cache
        // through the same label.
        CacheUtils.refreshCacheSize(cacheSizeText, this);

        // 刷新按钮状态
        if (AppConfig.debugEnabled && HoverDialogManager.getInstance().isFloatButtonShown()) {
            // Only ever checks the box here; otherwise it keeps the state from the layout.
            openDebugCheckBox.setChecked(true);
        }
    }

    private void requestWechatState() {
        // The controller is created lazily on first use and then reused. The "wechat_state" tag
        // routes its reply to the matching branch of responseCallback.
        if (wechatStateController == null) {
            wechatStateController = new WeChatBundleApi(this);
        }
        wechatStateController.loadWeChatBundleStatus("wechat_state");
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the three document rows, each of which adds its
        // own code under EXTRA_TITLE.
        Intent intent = new Intent(this, WebExplainActivity.class);
        switch (v.getId()) {
            case R.id.wechat_relation:
                if (UserCookies.isLogin()) {
                    // Marks the coming state reply as user-initiated, so updateWechatState acts on
                    // it (unbind dialog or OAuth) instead of only updating the label.
                    wechatBindPending = true;
                    //这里先去请求解绑定状态，判断是否需要解绑定
                    requestWechatState();
                } else {
                    startActivityByClass(this, LoginWayActivity.class);
                    // Closes settings rather than leaving it under the login screen; the other
                    // login-gated rows do the same.
                    finish();
                }

                break;
            case R.id.persion_messige:
                if (UserCookies.isLogin()) {
                    startActivityByClass(this, AccountManagerActivity.class);
                } else {
                    startActivityByClass(this, LoginWayActivity.class);
                    finish();
                }

                break;
            case R.id.change_phone_num:
                if (UserCookies.isLogin()) {
                    startActivityByClass(this, ChangePhoneNumber.class);
                } else {
                    startActivityByClass(this, LoginWayActivity.class);
                    finish();
                }

                break;
            case R.id.pay_num:

                if (UserCookies.isLogin()) {
                    Intent codeIntent = new Intent(this, InputVerCodeActivity.class);
                    codeIntent.putExtra("ver_code_type", 10003);
                    startActivity(codeIntent);
                } else {
                    startActivityByClass(this, LoginWayActivity.class);
                    finish();
                }

                break;
            case R.id.cache_layout:
                // Clears the stored cache and refreshes the size label, then also clears the
                // in-memory CacheManager.
                CacheUtils.clearAllCache(cacheSizeText, this);
                CacheManager.getInstance().clearAll();
                break;
            case R.id.user_protocol:
                intent.putExtra(Intent.EXTRA_TITLE, "3002");
                startActivity(intent);
                break;
            case R.id.hidden_protocol:
                intent.putExtra(Intent.EXTRA_TITLE, "3008");
                startActivity(intent);
                break;
            case R.id.company_qualification:
                intent.putExtra(Intent.EXTRA_TITLE, "3009");
                startActivity(intent);
                break;
            case R.id.quit:
                // The confirm dialog is built once and reused on later taps.
                if (logoutDialog != null) {
                    logoutDialog.show();
                } else {
                    showLogoutDialog();
                }
                break;
            case R.id.cb_opendebug:
                // A CheckBox toggles before its click listener runs, so isChecked() already holds
                // the new state.
                if (openDebugCheckBox.isChecked()) {
                    HoverDialogManager.getInstance().showFloatWindow(this);
                } else {
                    HoverDialogManager.getInstance().removeFloatButton();
                    HoverDialogManager.getInstance().clearOverlayRequest();
                }
                break;
        }
    }

    private void showLogoutDialog() {
        logoutDialog = new AlertDialogBuilder(this);
        logoutDialog.create().setTitle("确定退出登录?")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built before the logout request is sent so the "sign_out" handler has the key.
                // For example, member id " 42 " gives "42ali_service".
                cookieKey = UserCookies.getMemberId().trim() + "ali_service";
                new LogoutApi(SettingActivity.this).logout();
            }
        });
        logoutDialog.show();
    }


    @Override
    public void responseCallback(BaseResult t) {
        // 退出账号
        if (t.getTag().equals("sign_out")) {
            //将该用户名默认地址清空
            SpUtils.putString(this, "get_default_address", "");
            //移出该用户之前的默认地址
            HMApp.getInstance().setAddress(new AddressBean().getDefaultAddress());

            // Cancels pending requests so none of them finish under the logged-out state.
            RequestManagerImpl.getInstance().disposeAll();
            //发送通知
            BaseResult broadResult = new BaseResult("login_broad");
            // Tells other subscribers on the event bus that the login state changed.
            eventBus.post(broadResult);
            //退出成功，清空客服cookie
            String loginUrl = CustomerServiceHelper.getJmUrl();
            if (!StringUtils.isBlank(loginUrl)) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Keeps the support page's cookies under cookieKey before all WebView cookies are
                // wiped.
                String orginCookie = cookieManager.getCookie(loginUrl);
                SpUtils.putString(this, cookieKey, orginCookie);
                // CookieSyncManager must exist before the cookie calls on versions older than 5.0,
                // so the manager is fetched again afterwards.
                CookieSyncManager.createInstance(this);
                cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                //低于5.0的版本需要调用CookieSyncManager
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On 5.0 and later removeAllCookie needs no explicit sync, so the sync runs
                    // only on older versions.
                    CookieSyncManager.createInstance(this).sync();
                }
            }

            SmsPushManager.getInstance().joinDefaultGroup();
            // 清除本地缓存数据
            LocalMaterialManager.getInstance().clearAll();

            //清空缓存
            CacheManager.getInstance().clearAll();

            MessageUtils.showToast("退出成功");
            // Closes settings once logout finishes; the return skips the other tag checks.
            finish();
            return;
        }

        //解除关联微信
        if (t.getTag().equals("untiewechat")) {
            if (t.getError().equals("success")) {
                MessageUtils.showToast("解绑成功");
                // Sets the label directly instead of asking the server for the state again.
                relationStateText.setText("未关联");
            }
            return;
        }
        //主动绑定微信
        if (t.getTag().equals("wxlogin_binding_info")) {
            if (t.getError().equals("success")) {
                // Asks the server for the state again, so the label shows the newly bound
                // nickname.
                refreshWechatRelation();
                MessageUtils.showToast("绑定成功");
            }
            return;
        }
        if (t.getTag().equals("wechat_state")) {
            if (t.getError().equals("success")) {
                // For this tag the data is a WeChatStateBean; bundle_type "1" means bound.
                WeChatStateBean wechatState = (WeChatStateBean) t.getData();
                updateWechatState(wechatState.getBundle_type(), wechatState.getWx_nick_name());

            }
            return;
        }
    }

    private void updateWechatState(String bundleType, String nicknameStr) {
        //去解绑定
        if (bundleType.equals("1") && wechatBindPending) {
            //刷新绑定

            if (bundleType.equals("1") && !relationStateText.getText().toString().equals(nicknameStr)) {
                relationStateText.setText(nicknameStr);
            } else {
                // The dialog is built once and reused. Its confirm button sends the unlink request
                // tagged "untiewechat".
                if (unbindWechatDialog == null) {
                    unbindWechatDialog = new AlertDialogBuilder(this);
                    unbindWechatDialog.create().setTitle("解绑微信")
                            .setMessage(String.valueOf("解绑后该微信号将无法登录示例商城app，是否要解除绑定？"))
                            .setNegativeButton("取消", null).setPositiveButton("解除绑定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    new UnlinkMobileApi(SettingActivity.this)
                                            .unlinkMobile("untiewechat");
                                    unbindWechatDialog.dismiss();
                                }
                            });
                    unbindWechatDialog.show();
                }
                unbindWechatDialog.show();
                // Cleared only here in the bound branch, after the dialog is shown.
                wechatBindPending = false;
            }

        } else if (!bundleType.equals("1") && wechatBindPending) {
            //点击了绑定，去绑定微信
            if (bundleType.equals("0") && !relationStateText.getText().toString()
                    .equals("未关联")) {
                relationStateText.setText("未关联");
            } else {
                startWechatAuth();
            }

        } else if (bundleType.equals("1") && !wechatBindPending) {
            //只刷新绑定状态 已绑定
            relationStateText.setText(nicknameStr);
        } else if (!bundleType.equals("1") && !wechatBindPending) {
            //未绑定
            relationStateText.setText("未关联");

        }
    }

    /**
     * Receives the profile from getPlatformInfo, the second step of the OAuth in startWechatAuth,
     * and turns it into a bind request.
     */
    private UMAuthListener wechatAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

            LogUtils.debug(null, "平台名称", share_media.name());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The tap is finished once a profile arrives, so later state replies are treated as
            // passive refreshes.
            wechatBindPending = false;
            if (wechatBindController == null) {
                wechatBindController = new WeChatMobileBindApi(SettingActivity.this);
            }
            //关联
            HashMap<String, String> params = new HashMap<>();
            params.put("flag", "1");
            params.put("mobile", UserCookies.getMobile());
            // The keys are read from the SDK's profile map; a missing key puts a null value, which
            // HashMap accepts.
            params.put("unionid", map.get("unionid"));
            params.put("nickname", map.get("screen_name"));
            params.put("headimgurl", map.get("profile_image_url"));
            // Its result, tagged "wxlogin_binding_info", makes responseCallback refresh the label
            // and show a toast.
            wechatBindController.bindMobile(params);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            throwable.printStackTrace();
            // Leaves wechatBindPending set, so the next state reply is still handled as a user
            // tap.
            MessageUtils.showToast("微信登录失败，请重新进行绑定");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            MessageUtils.showToast("微信登录失败，请重新进行绑定");
        }
    };

    /**
     * 统一的activity跳转功能
     */
    public void startActivityByClass(Context src, Class dest) {
        Intent intent = new Intent(src, dest);
        startActivity(intent);
    }


    //刷新微信关联
    public void refreshWechatRelation() {

        // Logged-out users get the unlinked label without a network request.
        if (!UserCookies.isLogin()) {
            relationStateText.setText("未关联");
        } else {
            requestWechatState();
        }
    }

    public void startWechatAuth() {
        // Stops before OAuth if the WeChat client package is not installed.
        if (!AppInfoUtils.isPackageInstalled(this, "com.tencent.mm")) {
            MessageUtils.showToast("您的手机未安装微信，请前往应用市场下载微信");
            return;
        }
        // Step one authorizes the app. Its onComplete only starts step two, getPlatformInfo, whose
        // result goes to wechatAuthListener.
        UMShareAPI.get(SettingActivity.this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                //关联
                UMShareAPI.get(SettingActivity.this).getPlatformInfo(SettingActivity.this, SHARE_MEDIA.WEIXIN,
                        wechatAuthListener);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                throwable.printStackTrace();
                MessageUtils.showToast("微信登录失败，请重新关联");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                MessageUtils.showToast("微信登录失败，请重新关联");
            }
        });
    }
}
