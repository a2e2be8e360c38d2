// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMGroupManager (Tencent IM, an outside messaging service;
// the served imsdk 5.1.62 needs its native libImSDK.so). Joining and quitting groups only keeps the set of
// joined groups of the logged-in user (see TIMManager).
package com.tencent.imsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class TIMGroupManager {

    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> joinedGroups = new LinkedHashSet<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        final int code;
        if (TIMManager.getInstance().getLoginUser() == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
        } else if (groupId == null || groupId.isEmpty()) {
            code = TIMManager.ERR_INVALID_PARAMETERS;
        } else {
            code = 0;
            synchronized (this) {
                // The group counts as joined at once and no server is reached; the real service
                // may only send an application that waits for approval.
                joinedGroups.add(groupId);
            }
        }
        answer(cb, code, code == TIMManager.ERR_NOT_LOGGED_IN ? "not logged in" : "invalid group id");
    }

    public void quitGroup(String groupId, final TIMCallBack cb) {
        final int code;
        if (TIMManager.getInstance().getLoginUser() == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
        } else {
            synchronized (this) {
                code = groupId != null && joinedGroups.remove(groupId) ? 0 : ERR_NOT_GROUP_MEMBER;
            }
        }
        answer(cb, code, code == TIMManager.ERR_NOT_LOGGED_IN ? "not logged in" : "not a group member");
    }

    /** The ids of the groups the logged-in user has joined. */
    public synchronized Set<String> getJoinedGroups() {
        return new LinkedHashSet<>(joinedGroups);
    }

    synchronized void clear() {
        joinedGroups.clear();
    }

    private static void answer(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        TIMManager.post(new Runnable() {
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
}
