// Stand-in for Alibaba feedback's com.alibaba.sdk.android.feedback.util.ErrorCode (Alibaba Cloud user-feedback
// SDK, an outside service; not served). The reasons the feedback screen could not be opened.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    SERVICE_UNAVAILABLE,
    NETWORK_ERROR
}
