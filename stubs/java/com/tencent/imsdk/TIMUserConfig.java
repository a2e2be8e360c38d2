// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMUserConfig (Tencent IM, an outside messaging service;
// the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public class TIMUserConfig {

    protected boolean readReceiptEnabled;

    public TIMUserConfig() {
    }

    public TIMUserConfig(TIMUserConfig config) {
        if (config != null) {
            this.readReceiptEnabled = config.readReceiptEnabled;
        }
    }
}
