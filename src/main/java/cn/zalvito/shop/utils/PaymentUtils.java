/*
 * Runs a payment for an order through Alipay or WeChat and reports the outcome through one
 * PayCallback. pay sends the order ids and choice to SaveOrderApi. When the response flag is "1",
 * the response tag picks the channel and the String data becomes that channel's payload. Alipay
 * runs its blocking PayTask on a new thread and posts the result map back to payHandler. WeChat
 * hands a PayReq to the WeChat app and waits for a "wechat_pay_result" event on the EventBus. Both
 * result paths clear loading, may post "login_broad" and then call the callback.
 */
package cn.zalvito.shop.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zalvito.shop.pay.alipay.AlipayResult;
import cn.zalvito.shop.api.SaveOrderApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：调用支付工具类,支持微信和支付宝支付
 */
public class PaymentUtils {

    /**
     * Public field; besides receiving the WeChat result, it also posts "login_broad" after a
     * successful payment.
     */
    public EventBus eventBus;
    private CompereBaseActivity activity;
    /**
     * Optional; when it is null, results are dropped, and so are their success and failure toasts.
     */
    private PayCallback callback;
    /**
     * Set by pay and read when the result arrives; true makes a success post a "login_broad"
     * event.
     */
    private boolean sendLoginBroad;
    private static final int MSG_PAY_RESULT = 1;
    /**
     * The no-argument Handler uses the Looper of the thread that builds this object, so the Alipay
     * worker thread's result is handled back on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading is cleared for every message, even one with an unknown what code.
            activity.setLoading(false);
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    // msg.obj is the map from PayTask.payV2, and payAlipay is the only sender of
                    // MSG_PAY_RESULT, so the unchecked cast holds.
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    result.getResultInfo();
                    String resultStatus = result.getResultStatus();
                    // Only status "9000" counts as success; any other status, including a missing
                    // one, is reported as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (sendLoginBroad) {
                            BaseResult evenBean = new BaseResult("login_broad");
                            eventBus.post(evenBean);
                        }
                        if (callback != null) {
                            callback.onResult(true, "支付成功");
                            MessageUtils.showToast("支付成功");
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, "支付失败");
                            MessageUtils.showToast("支付失败");
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };


    /**
     * Uses the default EventBus; the instance registers only while a WeChat payment awaits its
     * result, and onEventMainThread unregisters it once that result arrives.
     */
    public PaymentUtils(CompereBaseActivity activity) {
        this.activity = activity;
        eventBus = EventBus.getDefault();
    }


    public PaymentUtils setCallback(PayCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * 获取支付信息
     */
    public void pay(String ids, String choose, boolean sendLoginBroad) {
        this.sendLoginBroad = sendLoginBroad;
        final SaveOrderApi api = new SaveOrderApi(new RequestCallback() {
            @Override
            public void requestBefore(String url) {
                activity.setLoading(true);
            }

            @Override
            public void requestAfter(String url) {
                activity.setLoading(false);
            }

            @Override
            public void responseCallback(BaseResult result) throws ClassCastException {
                // Any flag other than "1" means no payment was started, and it is reported as a
                // failure.
                if ("1".equals(result.getFlag())) {
                    String type = result.getTag();
                    // The tag is compared with PayType constant names, so they must match the
                    // server tags exactly. "offline" or an unknown tag starts no payment and calls
                    // no callback.
                    if (type.equals(PayType.alipay.name()) || type.equals(PayType.alipay_forex.name())) {
                        payAlipay((String) result.getData());

                    } else if (type.equals(PayType.wxpay.name()) || type.equals(PayType.wx_forex.name())) {
                        payWechat((String) result.getData());
                    }
                } else {
                    if (callback != null) {
                        MessageUtils.showToast("支付失败");
                        callback.onResult(false, "支付失败");
                    }
                }
            }
        });
        api.saveOrder(ids, choose);
    }


    /**
     * 微信支付
     */
    private void payWechat(final String orderInfo) {
        try {
            // orderInfo must be a JSON object with appid, partnerid, prepayid, noncestr,
            // timestamp, packagewx and sign; a missing key throws and ends in the catch below.
            JSONObject jsonObject = new JSONObject(orderInfo);
            // The appid is stored in the static AppConfig.sessionToken, then used to create and
            // register the WeChat API.
            AppConfig.sessionToken = jsonObject.getString("appid");
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, AppConfig.sessionToken);
            msgApi.registerApp(AppConfig.sessionToken);
            // If the installed WeChat reports an API level below this value, only a toast is
            // shown: no request is sent and the callback is not called.
            if (msgApi.getWXAppSupportAPI() < 570425345) {
                MessageUtils.showToast("您的微信版本过低，升级后才能支付");
            } else {
                PayReq req = new PayReq();
                req.appId = AppConfig.sessionToken;
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("packagewx");
                req.sign = jsonObject.getString("sign");
                req.extData = "app data";
                // Registering before sendReq means the result event cannot arrive unheard, and the
                // check avoids registering the same object twice.
                if (!eventBus.isRegistered(this)) {
                    eventBus.register(this);
                }
                msgApi.sendReq(req);
            }
        } catch (Exception e) {
            // Any exception here, from JSON or the SDK, ends in this toast without calling the
            // callback.
            MessageUtils.showToast("支付异常，请稍后再试 ");
            e.printStackTrace();
        }
    }


    /**
     * 支付宝支付
     */
    private void payAlipay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
        // its result to payHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                String ss = null;
                try {
                    // The Alipay order string is read from the "sign" field of the server data.
                    ss = new JSONObject(orderInfo).getString("sign");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(ss, true);
                LogUtils.i("alipay result: ", result.toString());
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信支付回调
     */
    public void onEventMainThread(BaseResult evenBean) {
        // EventBus calls this on the main thread, found by its method name, for each BaseResult
        // posted while this object is registered; only the "wechat_pay_result" tag is handled.
        if ("wechat_pay_result".equals(evenBean.getTag())) {
            activity.setLoading(false);
            // Unregistering first means one registration serves exactly one WeChat result.
            eventBus.unregister(this);
            // Flags other than "1" and "0" give no callback and no toast.
            switch (evenBean.getFlag()) {
                case "1":
                    if (sendLoginBroad) {
                        BaseResult mainEvenBean = new BaseResult("login_broad");
                        eventBus.post(mainEvenBean);
                    }
                    if (callback != null) {
                        callback.onResult(true, "支付成功");
                        MessageUtils.showToast("支付成功");
                    }
                    break;
                case "0":
                    if (callback != null) {
                        callback.onResult(false, "支付失败");
                        MessageUtils.showToast("支付失败");
                    }
                    break;
            }
        }
    }


    /**
     * 回调方法
     */
    public interface PayCallback {
        /**
         * isSuccess is true only for a confirmed payment; msg is the same text the toast shows.
         */
        void onResult(boolean isSuccess, String msg);
    }

    public enum PayType {
        alipay, wxpay, alipay_forex, wx_forex, offline
    }

}
