// Stand-in for Umeng share's com.umeng.socialize.common.QueuedWork (the share SDK's worker switch; Umeng
// share, an outside service, is not served). Only the flag the app sets.
package com.umeng.socialize.common;

public class QueuedWork {

    public static boolean isUseThreadPool = true;
}
