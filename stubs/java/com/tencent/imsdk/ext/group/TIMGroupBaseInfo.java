// Stand-in for Tencent IM SDK's com.tencent.imsdk.ext.group.TIMGroupBaseInfo (Tencent IM, an outside
// messaging service; the served imsdk 5.1.62 needs its native libImSDK.so).
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {

    private final String groupId;
    private final String groupName;
    private final String groupType;

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }
}
