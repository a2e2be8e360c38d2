// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMValueCallBack (Tencent IM, an outside messaging service;
// the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
