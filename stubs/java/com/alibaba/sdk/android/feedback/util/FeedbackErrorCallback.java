// Stand-in for Alibaba feedback's com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback (Alibaba Cloud
// user-feedback SDK, an outside service; not served).
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {

    void onError(Context context, String errorMessage, ErrorCode code);
}
