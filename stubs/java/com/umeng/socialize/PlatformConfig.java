// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig (platform app keys of the Umeng share SDK,
// an outside service; not served). The keys are only read by the real platform SDKs, so they are dropped.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
