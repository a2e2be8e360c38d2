/*
 * Receives callbacks from the igexin push SDK: a transmitted message's payload is read as text,
 * parsed by Gson into a NotifyInfoBean and passed to PushUtil.handleNotifyInfo. The process id,
 * client id, online state and command results are only logged, and notification arrival and click
 * events are ignored.
 */
package cn.zalvito.shop.service;

import android.content.Context;
import android.util.Log;

import cn.zalvito.shop.bean.NotifyInfoBean;
import cn.zalvito.shop.utils.PushUtil;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Arrays;

/**
 * 个推
 *
 */
public class GtIntentService extends GTIntentService {
    private static final String TAG = "GtIntentService";

    public GtIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid ->" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId ->" + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        // A missing or empty payload is skipped, so handleNotifyInfo runs only for non-empty
        // payloads.
        if (payload != null && payload.length > 0) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            final String data = new String(payload);
            NotifyInfoBean info =  new Gson().fromJson(data,NotifyInfoBean.class);
            PushUtil.handleNotifyInfo(context,info);
            // Logs the raw bytes as a list of numbers, after the payload has been handled.
            Log.d(TAG, "个推payload：" + Arrays.toString(payload));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState ->" + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult ->" + cmdMessage.getAction());
    }

}
