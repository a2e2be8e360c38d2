// Stand-in for Getui's com.igexin.sdk.GTIntentService (receives what the Getui push service delivers; Getui,
// an outside push service, is not served). No push server is reached here; a test (or anything standing for
// the push service) delivers a message by starting the subclass with an Intent whose extra EXTRA_MESSAGE
// holds a GTTransmitMessage, GTNotificationMessage or GTCmdMessage (see deliveryIntent).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;

public abstract class GTIntentService extends IntentService {

    public static final String EXTRA_MESSAGE = "com.igexin.sdk.message";
    /** With a GTNotificationMessage: true when the notification was clicked rather than shown. */
    public static final String EXTRA_CLICKED = "com.igexin.sdk.clicked";

    public GTIntentService() {
        super("GTIntentService");
    }

    /** The Intent that delivers the message to the given GTIntentService subclass. */
    public static Intent deliveryIntent(Context context, Class<? extends GTIntentService> service,
                                        Serializable message) {
        return new Intent(context, service).putExtra(EXTRA_MESSAGE, message);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        // Any other extra, or none, is dropped. onReceiveServicePid, onReceiveClientId and
        // onReceiveOnlineState are never called here, unlike the SDK, whose push service calls
        // them.
        if (message instanceof GTTransmitMessage) {
            onReceiveMessageData(this, (GTTransmitMessage) message);
        } else if (message instanceof GTNotificationMessage) {
            if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
                onNotificationMessageClicked(this, (GTNotificationMessage) message);
            } else {
                onNotificationMessageArrived(this, (GTNotificationMessage) message);
            }
        } else if (message instanceof GTCmdMessage) {
            onReceiveCommandResult(this, (GTCmdMessage) message);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
