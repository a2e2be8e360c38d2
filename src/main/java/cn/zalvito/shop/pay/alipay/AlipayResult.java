package cn.zalvito.shop.pay.alipay;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus ("9000" = paid), and result (the signed reply).
 */
public class AlipayResult {
    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of failing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        // Only these two keys are read; any others in the map are ignored.
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The signed reply of a payment, for checking on the server.
     */
    public String getResultInfo() {
        return result;
    }
}
