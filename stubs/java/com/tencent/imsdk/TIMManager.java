// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMManager (Tencent IM, an outside messaging service; the
// served imsdk 5.1.62 loads its native libImSDK.so and talks to Tencent's IM servers, so it cannot run here).
// No IM server is reached: init marks the SDK ready, login succeeds for any user once initialised, and the
// message listeners are stored. A test (or the server replacement) sends a group message with
// deliverGroupText, which reaches the listeners when the logged-in user has joined that group.
// Callbacks and messages arrive on the main thread, as the real SDK delivers them.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private volatile boolean inited;
    private volatile String loginUser;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Runs r later on the main thread (how the IM stand-ins answer). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        this.sdkConfig = config;
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMManager setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
        return this;
    }

    /**
     * Any non-empty userSig is accepted here, while Tencent IM checks the signature on its
     * servers.
     */
    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        final int code;
        final String desc;
        if (!inited) {
            code = ERR_SDK_NOT_INITIALIZED;
            desc = "sdk not initialized";
        } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            code = ERR_INVALID_PARAMETERS;
            desc = "identifier or userSig is empty";
        } else {
            code = 0;
            desc = null;
            loginUser = identifier;
        }
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        final boolean wasLoggedIn = loginUser != null;
        loginUser = null;
        TIMGroupManager.getInstance().clear();
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (wasLoggedIn) {
                    cb.onSuccess();
                } else {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }

    /** The identifier of the logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Test/server hook (never called by the app): a text message sent to the group. It is handed to the
     * message listeners on the main thread when the logged-in user has joined the group. Returns whether it
     * was delivered.
     */
    public boolean deliverGroupText(String groupId, String text) {
        if (loginUser == null || !TIMGroupManager.getInstance().getJoinedGroups().contains(groupId)) {
            return false;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        final List<TIMMessage> messages = Collections.singletonList(message);
        final List<TIMMessageListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(messageListeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : targets) {
                    if (l.onNewMessages(messages)) {
                        break;
                    }
                }
            }
        });
        return true;
    }
}
