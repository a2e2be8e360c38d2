// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMMessageListener (Tencent IM, an outside messaging
// service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    /** Returns true when the messages were consumed and later listeners need not see them. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
