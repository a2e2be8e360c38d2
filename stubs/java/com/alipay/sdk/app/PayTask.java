// Stand-in for Alipay's com.alipay.sdk.app.PayTask (com.alipay.sdk:alipaysdk-android, pay through the Alipay
// app or Alipay's cashier web pages, an outside pay service). The served SDK goes to Alipay's servers and
// screens, which cannot answer here, and a pay stand-in must never report paid by itself: payV2 answers
// "6001" (the user cancelled). Only a test's own call to setNextResult can hand the next payV2 another
// result (e.g. "9000", paid); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String RESULT_STATUS = "resultStatus";
    public static final String RESULT = "result";
    public static final String MEMO = "memo";

    private static Map<String, String> nextResult;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook (never called by the app): the result of the next payV2 call only, as Alipay would hand it
     * back: resultStatus ("9000" paid, "8000" processing, "4000" failed, "6001" cancelled, "6002" network
     * error), result (the signed response JSON text) and memo.
     */
    public static synchronized void setNextResult(String resultStatus, String result, String memo) {
        nextResult = new HashMap<>();
        nextResult.put(RESULT_STATUS, resultStatus);
        nextResult.put(RESULT, result);
        nextResult.put(MEMO, memo);
    }

    /** Test hook: the order info string of the last payV2 call. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            Map<String, String> result = nextResult;
            nextResult = null;
            if (result != null) {
                return result;
            }
        }
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put(RESULT_STATUS, "6001");
        cancelled.put(RESULT, "");
        cancelled.put(MEMO, "用户取消");
        return cancelled;
    }
}
