// Stand-in for Tencent IM SDK's com.tencent.imsdk.ext.group.TIMGroupManagerExt (Tencent IM, an outside
// messaging service; the served imsdk 5.1.62 needs its native libImSDK.so). Lists the groups joined through
// the TIMGroupManager stand-in.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (cb == null) {
            return;
        }
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMGroupBaseInfo> groups = new ArrayList<>();
        for (String id : TIMGroupManager.getInstance().getJoinedGroups()) {
            // Each joined group is reported with its id as its name and the fixed type
            // "AVChatRoom", not the name and type the real SDK gets from its servers.
            groups.add(new TIMGroupBaseInfo(id, id, "AVChatRoom"));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(groups);
            }
        });
    }
}
