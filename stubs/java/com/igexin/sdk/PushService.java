// Stand-in for Getui's com.igexin.sdk.PushService (the Getui push SDK's long-lived connection service; Getui,
// an outside push service, is not served). The app only subclasses it to give the SDK a service of its own;
// here no connection is opened.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public PushService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
