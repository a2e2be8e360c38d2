// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMElemType (Tencent IM, an outside messaging service; the
// served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Location,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video
}
