/*
 * Holds a member's profile summary, invite share title and link, asset figures and four count
 * fields, all as strings. The asset figures sit in the nested Asset class, which getMyAsset
 * creates on the first read when none was set, so callers can chain into it without a null check.
 * MemberInfo itself does not implement Serializable, while Asset does.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class MemberInfo {
    private String user_name;
    private String avatar_rel_path;
    private String nick_name;
    private String share_title;//邀请标题
    private String share_title_url;//邀请链接
    private Asset myAsset;
    private String unPayCount;
    private String unStatusCount;
    private String waitSendCount;
    private String afterSaleCount;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_rel_path() {
        return avatar_rel_path;
    }

    public void setAvatar_rel_path(String avatar_rel_path) {
        this.avatar_rel_path = avatar_rel_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_title_url() {
        return share_title_url;
    }

    public void setShare_title_url(String share_title_url) {
        this.share_title_url = share_title_url;
    }

    public String getUnPayCount() {
        return unPayCount;
    }

    public void setUnPayCount(String unPayCount) {
        this.unPayCount = unPayCount;
    }

    public String getUnStatusCount() {
        return unStatusCount;
    }

    public void setUnStatusCount(String unStatusCount) {
        this.unStatusCount = unStatusCount;
    }

    public String getWaitSendCount() {
        return waitSendCount;
    }

    public void setWaitSendCount(String waitSendCount) {
        this.waitSendCount = waitSendCount;
    }

    public String getAfterSaleCount() {
        return afterSaleCount;
    }

    public void setAfterSaleCount(String afterSaleCount) {
        this.afterSaleCount = afterSaleCount;
    }

    /**
     * Lazily creates an empty Asset and stores it, so repeated calls return the same object and
     * values set on it persist. After setMyAsset(null), the next call builds a new empty one.
     */
    public Asset getMyAsset() {
        if (myAsset == null) {
            myAsset = new Asset();
        }
        return myAsset;
    }

    public void setMyAsset(Asset myAsset) {
        this.myAsset = myAsset;
    }

    /**
     * Groups the balance, hm_coin and soonProfit values as strings. An Asset created by getMyAsset
     * has all three null, so readers of its getters still need to handle null.
     */
    public static class Asset implements Serializable {
        private String balance;
        private String hm_coin;
        private String soonProfit;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getHm_coin() {
            return hm_coin;
        }

        public void setHm_coin(String hm_coin) {
            this.hm_coin = hm_coin;
        }

        public String getSoonProfit() {
            return soonProfit;
        }

        public void setSoonProfit(String soonProfit) {
            this.soonProfit = soonProfit;
        }
    }
}
