// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (login and share through WeChat/QQ/Weibo by the
// Umeng share SDK, an outside service; not served). No platform app answers here: an OAuth or profile request
// reports onCancel, unless a test's own call has handed over an account with setNextAuthAccount.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private static Map<String, String> nextAuthAccount;

    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test hook (never called by the app): the next OAuth and profile request of the platform completes with
     * this account data (e.g. uid, unionid, screen_name, profile_image_url); null makes them cancel again.
     */
    public static synchronized void setNextAuthAccount(Map<String, String> account) {
        nextAuthAccount = account == null ? null : new HashMap<>(account);
    }

    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener, false);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener, true);
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
                               boolean consume) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = nextAuthAccount == null ? null : new HashMap<>(nextAuthAccount);
            if (consume) {
                nextAuthAccount = null;
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account != null) {
                    listener.onComplete(platform, action, account);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }

    /**
     * Empty here; the Umeng SDK uses this call to pass a platform app's result on to the waiting
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
