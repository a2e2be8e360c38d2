// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMElem (one element of an IM message; Tencent IM, an
// outside messaging service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public class TIMElem {

    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
