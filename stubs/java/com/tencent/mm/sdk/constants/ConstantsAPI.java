// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (WeChat open SDK, an outside
// service; only the newer package com.tencent.mm.opensdk is served).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
