// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (WeChat's answer to a pay request; WeChat
// open SDK, an outside pay service; only the newer package com.tencent.mm.opensdk is served).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
