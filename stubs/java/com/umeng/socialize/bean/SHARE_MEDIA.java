// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (share/login platforms of the Umeng
// share SDK, an outside service; not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
