/*
 * Holds one pending friend request and exposes the sender's account, nickname, request message and
 * source through read-only getters.
 */
package com.tencent.imsdk.friendship;

/**
 * 待处理的好友请求结构
 */
public class TIMFriendAddPendencyInfo {

    private String fromUser;            // 未决请求发起方帐号
    private String addWording;          // 未决请求备注
    private String fromUserNickName;
    private String addSource;
    /*
     * 获取未决请求用户的identifier
     */
    public String getFromUser() {
        return fromUser;
    }

    /*
     * 返回好友请求来源
     */
    public String getAddSource() {
        return addSource;
    }

    /*
     * 获取好友申请昵称
     */
    public String getFromUserNickName() { return fromUserNickName; }

    /*
     * 获取好友申请辅助消息
     */
    public String getAddWording() {
        return addWording;
    }
}
