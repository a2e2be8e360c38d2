// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMSdkConfig (Tencent IM, an outside messaging service; the
// served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    private boolean logPrintEnabled = true;
    private int logLevel;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        this.logPrintEnabled = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        this.logLevel = level;
        return this;
    }
}
