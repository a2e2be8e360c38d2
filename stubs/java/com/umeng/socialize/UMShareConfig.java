// Stand-in for Umeng share's com.umeng.socialize.UMShareConfig (Umeng share SDK, an outside service; not
// served).
package com.umeng.socialize;

public class UMShareConfig {

    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
    }
}
