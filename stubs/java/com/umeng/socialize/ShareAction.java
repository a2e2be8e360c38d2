// Stand-in for Umeng share's com.umeng.socialize.ShareAction (share to WeChat/QQ/Weibo by the Umeng share
// SDK, an outside service; not served). No platform app is installed here, so share() reports onStart then
// onError with Umeng's "not installed" code 2008, unless a test's own call has set setNextShareSucceeds(true).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private static boolean nextShareSucceeds;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Test hook (never called by the app): the next share() reports onResult instead of onError. */
    public static synchronized void setNextShareSucceeds(boolean succeeds) {
        nextShareSucceeds = succeeds;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public void share() {
        final boolean succeeds;
        synchronized (ShareAction.class) {
            succeeds = nextShareSucceeds;
            nextShareSucceeds = false;
        }
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // Without a listener nothing happens here, while Umeng still starts the share.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (succeeds) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
                }
            }
        });
    }
}
