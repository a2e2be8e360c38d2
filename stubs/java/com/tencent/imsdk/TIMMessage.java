// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMMessage (an IM message; Tencent IM, an outside messaging
// service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();

    /** Returns 0 on success, 1 when the element is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }
}
