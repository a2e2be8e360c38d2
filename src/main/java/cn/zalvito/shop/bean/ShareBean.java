/*
 * Gathers the data for one share: a GoodsInfo and a ShopInfo, several titles and urls, a member
 * id, a date string and a list of GetNewGoodsBean entries. The two nested holders are created on
 * first read by their getters, so code that reads goodsInfo or shopInfo through them never gets
 * null. merge fills each still-null field from a second instance, which lets a partly filled bean
 * take values from another. The order of lazy reads and merge matters, since a lazily created
 * holder is no longer null and blocks merge for that field.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class ShareBean implements Serializable {

    /**
     * May stay null until getGoodsInfo is called; merge and direct field reads see the raw value,
     * not the lazily created one.
     */
    private GoodsInfo goodsInfo;
    private ShopInfo shopInfo;
    private String user_name;
    private String titleUrl;
    private String image_url;
    private String shareUrl;
    private String firstMainTitle;
    private String firstSubTitle;
    private String secondMainTitle;
    private String secondSubTitle;
    private String if_xcx;
    private String value;
    private String xcxId;
    private String member_id;
    private String dateStr;
    /**
     * The annotation records GetNewGoodsBean.class, the same class as the list's element type.
     */
    @FieldClass(GetNewGoodsBean.class)
    private List<GetNewGoodsBean> productShows;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<GetNewGoodsBean> getProductShows() {
        return productShows;
    }

    public void setProductShows(List<GetNewGoodsBean> productShows) {
        this.productShows = productShows;
    }

    public GoodsInfo getGoodsInfo() {
        // Creates and keeps an empty GoodsInfo on first read, so later calls return the same
        // instance and edits made through it persist. Once this has run, merge will no longer copy
        // the other bean's goodsInfo.
        if(goodsInfo == null)goodsInfo = new GoodsInfo();
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public ShopInfo getShopInfo() {
        // Same lazy creation as getGoodsInfo: an empty ShopInfo is stored on first read, which
        // also stops merge from replacing it later.
        if(shopInfo==null) shopInfo = new ShopInfo();
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getUser_name() { return user_name; }

    public void setUser_name(String user_name) { this.user_name = user_name; }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }

    public String getFirstMainTitle() { return firstMainTitle; }

    public void setFirstMainTitle(String firstMainTitle) { this.firstMainTitle = firstMainTitle; }

    public String getFirstSubTitle() { return firstSubTitle; }

    public void setFirstSubTitle(String firstSubTitle) { this.firstSubTitle = firstSubTitle; }

    public String getSecondMainTitle() { return secondMainTitle; }

    public void setSecondMainTitle(String secondMainTitle) { this.secondMainTitle = secondMainTitle; }

    public String getSecondSubTitle() { return secondSubTitle; }

    public void setSecondSubTitle(String secondSubTitle) { this.secondSubTitle = secondSubTitle; }

    public String getIf_xcx() { return if_xcx; }

    public void setIf_xcx(String if_xcx) { this.if_xcx = if_xcx; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getXcxId() { return xcxId; }

    public void setXcxId(String xcxId) { this.xcxId = xcxId; }

    public String getMember_id() { return member_id; }

    public void setMember_id(String member_id) { this.member_id = member_id; }

    /**
     * Copies each field of bean into this one only where this instance's field is null, and checks
     * every field of the class; a non-null value here, even an empty string, always wins. Nested
     * objects and the productShows list are copied by reference, so afterwards both beans share
     * them and a change through one is seen by the other. Example: this has shareUrl "a" and
     * titleUrl null, and bean has "b" and "t"; the result keeps shareUrl "a" and takes titleUrl
     * "t".
     */
    public void merge(ShareBean bean){
        // Reads bean's fields directly, not through its getters, so a null goodsInfo or shopInfo
        // in bean stays null here rather than being created. A null bean throws
        // NullPointerException at the first field that is null in this instance, and is never
        // touched if no field is null.
        if(this.goodsInfo == null){this.goodsInfo = bean.goodsInfo;}
        if(this.shopInfo == null){this.shopInfo = bean.shopInfo;}
        if(this.user_name == null){this.user_name = bean.user_name;}
        if(this.titleUrl == null){this.titleUrl = bean.titleUrl;}
        if(this.image_url == null){this.image_url = bean.image_url;}
        if(this.shareUrl == null){this.shareUrl = bean.shareUrl;}
        if(this.firstMainTitle == null){this.firstMainTitle = bean.firstMainTitle;}
        if(this.firstSubTitle == null){this.firstSubTitle = bean.firstSubTitle;}
        if(this.secondMainTitle == null){this.secondMainTitle = bean.secondMainTitle;}
        if(this.secondSubTitle == null){this.secondSubTitle = bean.secondSubTitle;}
        if(this.member_id == null){this.member_id = bean.member_id;}
        if(this.dateStr == null){this.dateStr = bean.dateStr;}
        if(this.if_xcx == null){this.if_xcx = bean.if_xcx;}
        if(this.value == null){this.value = bean.value;}
        if(this.xcxId == null){this.xcxId = bean.xcxId;}
        if(this.productShows == null){this.productShows = bean.productShows;}

    }


    /**
     * Holds the text fields of one product; all values are Strings, and only getShowPrice derives
     * anything from them.
     */
    public static class GoodsInfo implements Serializable{
        private String name ;
        private String m_url;
        private String price;
        private String product_id;
        private String brief;
        private String if_Tm;
        private String statime;
        private String fc_price;
        private String is_default ;
        private String bn;
        private String intro_des;
        private String sprice;

        public String getIntro_des() {
            return intro_des;
        }

        public void setIntro_des(String intro_des) {
            this.intro_des = intro_des;
        }

        public String getBn() {
            return bn;
        }

        public void setBn(String bn) {
            this.bn = bn;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFc_price() {
            return fc_price;
        }

        public void setFc_price(String fc_price) {
            this.fc_price = fc_price;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getM_url() {

            return m_url;
        }

        public void setM_url(String m_url) {
            this.m_url = m_url;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getIf_Tm() {
            return if_Tm;
        }

        public void setIf_Tm(String if_Tm) {
            this.if_Tm = if_Tm;
        }

        public String getStatime() {
            return statime;
        }

        public void setStatime(String statime) {
            this.statime = statime;
        }

        public String getSprice() {
            return sprice;
        }

        public void setSprice(String sprice) {
            this.sprice = sprice;
        }

        /**
         * Prefers sprice and falls back to price when StringUtils.isBlank reports sprice blank;
         * with sprice "59.00" and price "79.00" the result is "59.00". Neither value is parsed, so
         * the result is whatever text was stored.
         */
        public String getShowPrice() {
            return StringUtils.isBlank(sprice) ? price : sprice;
        }
    }

    /**
     * Six String fields with plain accessors; getShopInfo in the outer class creates an empty one
     * on first read.
     */
    public static class ShopInfo implements Serializable{
        private String dp_name;
        private String dp_log_url;
        private String dz_name;
        private String dz_log_url;
        private String jiangli;
        private String dp_zp_url;

        public String getDp_name() { return dp_name; }

        public void setDp_name(String dp_name) { this.dp_name = dp_name; }

        public String getDp_log_url() { return dp_log_url; }

        public void setDp_log_url(String dp_log_url) { this.dp_log_url = dp_log_url; }

        public String getDz_name() { return dz_name; }

        public void setDz_name(String dz_name) { this.dz_name = dz_name; }

        public String getDz_log_url() { return dz_log_url; }

        public void setDz_log_url(String dz_log_url) { this.dz_log_url = dz_log_url; }

        public String getJiangli() { return jiangli; }

        public void setJiangli(String jiangli) { this.jiangli = jiangli; }

        public String getDp_zp_url() { return dp_zp_url; }

        public void setDp_zp_url(String dp_zp_url) { this.dp_zp_url = dp_zp_url; }
    }
}
