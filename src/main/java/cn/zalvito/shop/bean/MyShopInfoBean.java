/*
 * Holds the shop summary shown to the owner as a mutable data object: four nested static holders
 * group order counts, profit figures, member share details and fan data, and one string holds a
 * URL. Every value, counts and amounts included, is kept as a String exactly as received, so
 * callers that need numbers must parse them themselves. No method here validates, copies or
 * derives anything; each accessor reads or writes one field, and any section left unset stays
 * null.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.ArrayList;

/**
 * Top-level container where each nested section is a separate object and stays null until its
 * setter is called, so readers should check a section before reading its fields.
 */
public class MyShopInfoBean {
    private Profit profit;
    private OrderCount orderCount;
    private MemberShare memberShare;
    private FansMsg fansMsg;
    private String masterWxURL;

    public String getMasterWxURL() {
        return masterWxURL;
    }

    public void setMasterWxURL(String masterWxURL) {
        this.masterWxURL = masterWxURL;
    }

    public FansMsg getFansMsg() {
        return fansMsg;
    }

    public void setFansMsg(FansMsg fansMsg) {
        this.fansMsg = fansMsg;
    }

    public MemberShare getMemberShare() {
        return memberShare;
    }

    public void setMemberShare(MemberShare memberShare) {
        this.memberShare = memberShare;
    }

    public Profit getProfit() {
        return profit;
    }

    public void setProfit(Profit profit) {
        this.profit = profit;
    }

    public OrderCount getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCount orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Order counts by state, each stored as a String rather than a number, so "0" and an absent
     * value (null) are distinct cases for the caller.
     */
    public static class OrderCount {
        private String afterSaleCount;
        private String unPayCount;
        private String unStatusCount;
        private String waitSendCount;

        public String getAfterSaleCount() {
            return afterSaleCount;
        }

        public void setAfterSaleCount(String afterSaleCount) {
            this.afterSaleCount = afterSaleCount;
        }

        public String getUnStatusCount() {
            return unStatusCount;
        }

        public void setUnStatusCount(String unStatusCount) {
            this.unStatusCount = unStatusCount;
        }

        public String getUnPayCount() {
            return unPayCount;
        }

        public void setUnPayCount(String unPayCount) {
            this.unPayCount = unPayCount;
        }

        public String getWaitSendCount() {
            return waitSendCount;
        }

        public void setWaitSendCount(String waitSendCount) {
            this.waitSendCount = waitSendCount;
        }
    }

    /**
     * Today's and this month's figures kept as Strings; any formatting such as decimal places is
     * whatever was set, since nothing here converts them.
     */
    public static class Profit {
        private String todayProfit;
        private String monthSales;
        private String todayCallNum;
        private String todayOrderNum;

        public String getTodayProfit() {
            return todayProfit;
        }

        public void setTodayProfit(String todayProfit) {
            this.todayProfit = todayProfit;
        }

        public String getMonthSales() {
            return monthSales;
        }

        public void setMonthSales(String monthSales) {
            this.monthSales = monthSales;
        }

        public String getTodayCallNum() {
            return todayCallNum;
        }

        public void setTodayCallNum(String todayCallNum) {
            this.todayCallNum = todayCallNum;
        }

        public String getTodayOrderNum() {
            return todayOrderNum;
        }

        public void setTodayOrderNum(String todayOrderNum) {
            this.todayOrderNum = todayOrderNum;
        }
    }

    /**
     * Holds the three dp_ fields as plain Strings, with getter and setter names that keep the
     * underscore spelling of each field.
     */
    public static class MemberShare {
        private String dp_name;
        private String dp_id;
        private String dp_log_url;

        public String getDp_log_url() {
            return dp_log_url;
        }

        public void setDp_log_url(String dp_log_url) {
            this.dp_log_url = dp_log_url;
        }

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getDp_id() {
            return dp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }
    }

    /**
     * Fan data: a count, a list of avatar strings, and two icon and URL pairs whose fields follow
     * the yqfs and yqkd prefixes.
     */
    public static class FansMsg {
        private String fansNum; //粉丝数
        /**
         * Annotated with String.class, matching the list's element type; keep the two in step if
         * the element type changes.
         */
        @FieldClass(value = String.class)
        private ArrayList<String> fansAvatars; //粉丝头像数组
        private String yqfsICON;
        private String yqfsURL;
        private String yqkdICON;
        private String yqkdURL;

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the result show up
         * in this bean; it is null when never set.
         */
        public ArrayList<String> getFansAvatars() {
            return fansAvatars;
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list are visible here.
         */
        public void setFansAvatars(ArrayList<String> fansAvatars) {
            this.fansAvatars = fansAvatars;
        }

        public String getYqfsICON() {
            return yqfsICON;
        }

        public void setYqfsICON(String yqfsICON) {
            this.yqfsICON = yqfsICON;
        }

        public String getYqfsURL() {
            return yqfsURL;
        }

        public void setYqfsURL(String yqfsURL) {
            this.yqfsURL = yqfsURL;
        }

        public String getYqkdICON() {
            return yqkdICON;
        }

        public void setYqkdICON(String yqkdICON) {
            this.yqkdICON = yqkdICON;
        }

        public String getYqkdURL() {
            return yqkdURL;
        }

        public void setYqkdURL(String yqkdURL) {
            this.yqkdURL = yqkdURL;
        }
    }
}
