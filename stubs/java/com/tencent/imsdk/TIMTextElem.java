// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMTextElem (a text element of an IM message; Tencent IM,
// an outside messaging service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
