/*
 * Keeps one lazily built instance whose constructor sets up the share SDK once: queued SDK work
 * runs without its thread pool, the SDK is bound to the application, and two platforms are given
 * their credentials.
 */
package cn.zalvito.shop.app;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class ShareManager {

    private ShareManager() {
        initShareSdk();
    }

    public static ShareManager getInstance() {
        return Holder.INSTANCE;
    }

    private void initShareSdk() {
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(HMApp.getInstance());
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private static class Holder {
        private static final ShareManager INSTANCE = new ShareManager();
    }
}
