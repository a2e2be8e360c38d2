// Stand-in for Umeng push's com.umeng.message.PushAgent (com.umeng.umsdk:push, an outside push service).
// The served SDK needs its native libraries and connects to Umeng's push servers at app start, so here the
// app-start report goes nowhere.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
