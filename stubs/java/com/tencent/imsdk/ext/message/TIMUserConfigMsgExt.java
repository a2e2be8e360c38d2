// Stand-in for Tencent IM SDK's com.tencent.imsdk.ext.message.TIMUserConfigMsgExt (Tencent IM, an outside
// messaging service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        this.readReceiptEnabled = enable;
        return this;
    }
}
