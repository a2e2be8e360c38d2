/*
 * Holds one member's profile and dashboard figures: identity and birthday parts, order and sales
 * counts, customer and material numbers, nested Asset and Profit groups, shop info, and lists of
 * service areas and products. Every scalar is a String, so counts and amounts must be parsed by
 * whoever reads them. getMembersShare, getMyAsset and getMyProfit create and keep an empty object
 * when their field is null, while the list getters return null when nothing was set. getBirthday
 * and getSexDesc derive display text from the raw birthday parts and the sex code, and return an
 * empty string when the data is missing.
 */
package cn.zalvito.shop.bean;

import android.text.TextUtils;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消费者个人信息
 */
public class MemberInfos implements Serializable {


    private String member_id;
    private String nick_name;
    private String sex;// 1男，0女
    private String imagepath;
    /**
     * The birthday is kept as three separate strings; getBirthday joins them only when all three
     * are non-empty.
     */
    private String b_year;
    private String b_month;
    private String b_day;

    /**
     * Counts from here down are stored as strings, not numbers; nothing in this class checks that
     * they parse.
     */
    private String unPayCount;//待付款
    private String unStatusCount;//待收货
    private String waitSendCount;//待发货
    private String historyNum;//历史浏览

    private String memberGoodsNum;
    private String monthSales;//本月销量
    private String todayCallNum;//本日电话
    private String todayOrderNum;//本日订单
    private String fansNum;//粉丝数

    private String dPrice;//本月动销商品
    private String percent;//本月动销比率……
    private String customNum;//我的客户

    private String myMaterialNum;//我的物料数

    /**
     * No default value; getMembersShare fills it on first read. Serializing this object succeeds
     * only if the ShopInfoBean held here, and each ShopProductDetailBean in dpProList, is
     * serializable too.
     */
    private ShopInfoBean membersShare;//我的店铺信息
    private Asset myAsset;//我的资产
    private Profit myProfit;//我的收益

    @FieldClass(value = String.class)
    private ArrayList<String> areaNames;// 服务地区名称列表
    /**
     * Kept apart from areaNames; nothing in this class makes the two lists the same length or
     * keeps their order matched.
     */
    @FieldClass(value = String.class)
    private ArrayList<String> areaIV_ids;// 服务地区ID列表
    @FieldClass(value = ShopProductDetailBean.class)
    private ArrayList<ShopProductDetailBean> dpProList;// 动销商品

    private String user_name;
    private String real_name;
    private String is_show_percent;
    private String mobile;
    private String pn_amt;// 推广码余额
    private String avatar_rel_path;// 用户头像
    private String member_lv_id;// 会员等级id
    private String lvl_nm;// 会员等级名称

    //资产
    public static class Asset implements Serializable {
        /**
         * Asset and Profit are Serializable so they serialize with the enclosing MemberInfos;
         * their values are strings with no parsing here.
         */
        private String balance;//余额
        private String hm_coin;//积分
        private String ticket;//代金券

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

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }

    //我的收益
    public static class Profit implements Serializable {
        private String soonProfit;//即将到账
        private String todayProfit;//今日收益
        private String monthProfit;//本月收益
        private String sumProfit;//总收益

        public String getSoonProfit() {
            return soonProfit;
        }

        public void setSoonProfit(String soonProfit) {
            this.soonProfit = soonProfit;
        }

        public String getTodayProfit() {
            return todayProfit;
        }

        public void setTodayProfit(String todayProfit) {
            this.todayProfit = todayProfit;
        }

        public String getMonthProfit() {
            return monthProfit;
        }

        public void setMonthProfit(String monthProfit) {
            this.monthProfit = monthProfit;
        }

        public String getSumProfit() {
            return sumProfit;
        }

        public void setSumProfit(String sumProfit) {
            this.sumProfit = sumProfit;
        }
    }


    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getB_year() {
        return b_year;
    }

    public void setB_year(String b_year) {
        this.b_year = b_year;
    }

    public String getB_month() {
        return b_month;
    }

    public void setB_month(String b_month) {
        this.b_month = b_month;
    }

    public String getB_day() {
        return b_day;
    }

    public void setB_day(String b_day) {
        this.b_day = b_day;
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

    public String getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getMemberGoodsNum() {
        return memberGoodsNum;
    }

    public void setMemberGoodsNum(String memberGoodsNum) {
        this.memberGoodsNum = memberGoodsNum;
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

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getCustomNum() {
        return customNum;
    }

    public void setCustomNum(String customNum) {
        this.customNum = customNum;
    }

    public String getMyMaterialNum() {
        return myMaterialNum;
    }

    public void setMyMaterialNum(String myMaterialNum) {
        this.myMaterialNum = myMaterialNum;
    }

    public ShopInfoBean getMembersShare() {
        // Creates and stores an empty ShopInfoBean when none was set, so this getter does not
        // return null and callers can chain on it; later calls return that same instance, and
        // edits made to it stay in this bean. After a read, a later serialization carries the
        // empty object rather than null.
        if (membersShare == null) {
            membersShare = new ShopInfoBean();
        }
        return membersShare;
    }

    public void setMembersShare(ShopInfoBean membersShare) {
        this.membersShare = membersShare;
    }

    public Asset getMyAsset() {
        // Same lazy creation as getMembersShare: an empty Asset is built once, kept, and returned
        // on every later call.
        if (myAsset == null) {
            myAsset = new Asset();
        }
        return myAsset;
    }

    public void setMyAsset(Asset myAsset) {
        this.myAsset = myAsset;
    }

    public Profit getMyProfit() {
        // Same lazy creation for Profit, so getMyProfit().getSumProfit() cannot fail on a null
        // Profit, though it may return null.
        if (myProfit == null) {
            myProfit = new Profit();
        }
        return myProfit;
    }

    public void setMyProfit(Profit myProfit) {
        this.myProfit = myProfit;
    }

    public ArrayList<String> getAreaNames() {
        // Unlike the nested-object getters, list getters return null when unset and hand back the
        // stored list itself, so callers must null-check and any changes they make alter this
        // bean.
        return areaNames;
    }

    public void setAreaNames(ArrayList<String> areaNames) {
        this.areaNames = areaNames;
    }

    public ArrayList<String> getAreaIV_ids() {
        return areaIV_ids;
    }

    public void setAreaIV_ids(ArrayList<String> areaIV_ids) {
        this.areaIV_ids = areaIV_ids;
    }

    public ArrayList<ShopProductDetailBean> getDpProList() {
        return dpProList;
    }

    public void setDpProList(ArrayList<ShopProductDetailBean> dpProList) {
        this.dpProList = dpProList;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * This pair reads and writes the real_name field despite the differing accessor name.
     */
    public String getRealName() {
        return real_name;
    }

    public void setRealName(String real_name) {
        this.real_name = real_name;
    }

    public String getIs_show_percent() {
        return is_show_percent;
    }

    public void setIs_show_percent(String is_show_percent) {
        this.is_show_percent = is_show_percent;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPn_amt() {
        return pn_amt;
    }

    public void setPn_amt(String pn_amt) {
        this.pn_amt = pn_amt;
    }

    public String getAvatar_rel_path() {
        return avatar_rel_path;
    }

    public void setAvatar_rel_path(String avatar_rel_path) {
        this.avatar_rel_path = avatar_rel_path;
    }

    public String getMember_lv_id() {
        return member_lv_id;
    }

    public void setMember_lv_id(String member_lv_id) {
        this.member_lv_id = member_lv_id;
    }

    public String getLvl_nm() {
        return lvl_nm;
    }

    public void setLvl_nm(String lvl_nm) {
        this.lvl_nm = lvl_nm;
    }

    //用户生日：年-月-日，任一部分为空时返回空串
    public String getBirthday() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so any missing part
        // gives "". A part holding only spaces is not empty and passes through.
        if (TextUtils.isEmpty(b_year) || TextUtils.isEmpty(b_month) || TextUtils.isEmpty(b_day)) {
            return "";
        }

        // Parts are joined exactly as stored, with no padding or date check: b_year "1990",
        // b_month "5", b_day "7" gives "1990-5-7", not "1990-05-07".
        return b_year + "-" + b_month + "-" + b_day;
    }

    //性别描述
    public String getSexDesc() {
        String sex_str = "";
        // A null sex is replaced by "" because a switch on a null String throws
        // NullPointerException; "" matches no case and leaves sex_str empty, as does any other
        // code such as "2".
        switch (sex == null ? "" : sex) {
            case "1":
                sex_str = "男";
                break;
            case "0":
                sex_str = "女";
                break;
        }
        return sex_str;
    }
}
