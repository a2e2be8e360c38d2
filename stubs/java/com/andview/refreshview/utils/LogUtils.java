// Small replacement of the XRefreshView library (com.andview.refreshview), written for this project from its callers.
package com.andview.refreshview.utils;

import android.util.Log;

/** Debug logging under one tag. */
public class LogUtils {
    private static final String TAG = "XRefreshView";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
