// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (a web link to share through the Umeng share
// SDK, an outside service; not served).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
