/*
 * Holds one goods entry of a special-offer block as twenty-seven string fields with plain
 * accessors, and defines value equality for it. equals and hashCode walk the same twenty fields in
 * the same order, so equal beans always hash alike. l_url, goodsAttr, if_ysj, intro_des and the
 * three video fields take no part. GetSpecialBean compares its productShows lists through this
 * equals, so the chosen fields decide when two special blocks count as equal.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Goods in a special-offer block. It implements Serializable because GetSpecialBean, which holds
 * a list of these, does, so that list can be serialized with Java serialization.
 */
public class GetSpecialGoodsBean implements Serializable {

    /**
     * goods_id and product_id both feed equals, so two entries that share a goods_id but differ in
     * product_id are unequal.
     */
    private String goods_id;
    private String product_id;
    private String name;
    private String url;
    private String sc_desc;
    private String image_long_url;
    /**
     * price, sprice and fc_price are strings and compare by exact text, so "10" and "10.0" count
     * as different.
     */
    private String price;
    /**
     * l_url and goodsAttr are excluded from equals and hashCode, so beans that differ only here
     * are equal.
     */
    private String l_url;
    private String goodsAttr;
    private String discount_rate;
    private String fc_bfb;
    private String sprice;
    private String to_time;
    /**
     * goods_time_b and goods_time_e are compared as raw strings; nothing here parses them or
     * checks that one comes before the other.
     */
    private String goods_time_b;
    private String goods_time_e;
    private String fc_price;
    private String bn;
    private String goods_describe;
    /**
     * ywhflag and goodsflag are raw strings compared exactly, so "Y" and "y" differ.
     */
    private String ywhflag;
    private String goodsflag;
    private String infoa_name;
    /**
     * if_ysj and intro_des are left out of equality, like l_url and goodsAttr.
     */
    private String if_ysj;
    private String intro_des;
    /**
     * bonded_flag is one of the twenty equality fields, unlike the video fields below.
     */
    private String bonded_flag;

    /**
     * None of the three video fields enters equals or hashCode. Two beans that differ only in
     * video_url are equal, and a HashSet would keep just one of them.
     */
    private String video_image_url;
    private String video_isShow;

    private String video_url;

    /**
     * The getters and setters are grouped out of field order; each one touches only the field of
     * its own name.
     */
    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public String getIntro_des() {
        return intro_des;
    }

    public void setIntro_des(String intro_des) {
        this.intro_des = intro_des;
    }

    /**
     * video_isShow is returned as stored; no method turns it into a boolean.
     */
    public String getVideo_isShow() {
        return video_isShow;
    }

    public void setVideo_isShow(String video_isShow) {
        this.video_isShow = video_isShow;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
    }

    public String getImage_long_url() {
        return image_long_url;
    }

    public void setImage_long_url(String image_long_url) {
        this.image_long_url = image_long_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSc_desc() {
        return sc_desc;
    }

    public void setSc_desc(String sc_desc) {
        this.sc_desc = sc_desc;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public void setGoods_describe(String goods_describe) {
        this.goods_describe = goods_describe;
    }

    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }

    /**
     * Returns the price text unchanged, so callers parse it and handle null themselves.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getGoodsflag() {
        return goodsflag;
    }

    public void setGoodsflag(String goodsflag) {
        this.goodsflag = goodsflag;
    }

    public String getInfoa_name() {
        return infoa_name;
    }

    public void setInfoa_name(String infoa_name) {
        this.infoa_name = infoa_name;
    }

    public String getGoods_time_b() {
        return goods_time_b;
    }

    public void setGoods_time_b(String goods_time_b) {
        this.goods_time_b = goods_time_b;
    }

    public String getGoods_time_e() {
        return goods_time_e;
    }

    public void setGoods_time_e(String goods_time_e) {
        this.goods_time_e = goods_time_e;
    }

    public String getFc_bfb() {
        return fc_bfb;
    }

    public void setFc_bfb(String fc_bfb) {
        this.fc_bfb = fc_bfb;
    }

    public String getFc_price() {
        return fc_price;
    }

    public void setFc_price(String fc_price) {
        this.fc_price = fc_price;
    }

    public String getBonded_flag() {
        return bonded_flag;
    }

    public void setBonded_flag(String bonded_flag) {
        this.bonded_flag = bonded_flag;
    }

    /**
     * Matching on getClass keeps subclass instances unequal to this type, so the check stays
     * symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetSpecialGoodsBean that = (GetSpecialGoodsBean) o;

        // Each test counts two nulls as equal and a null against a value as unequal. It checks the
        // ids first and returns false at the first mismatch.
        if (product_id != null ? !product_id.equals(that.product_id) : that.product_id != null)
            return false;
        if (goods_id != null ? !goods_id.equals(that.goods_id) : that.goods_id != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (sc_desc != null ? !sc_desc.equals(that.sc_desc) : that.sc_desc != null)
            return false;
        if (discount_rate != null ? !discount_rate.equals(that.discount_rate) : that.discount_rate != null)
            return false;
        if (bn != null ? !bn.equals(that.bn) : that.bn != null) return false;
        if (goods_describe != null ? !goods_describe.equals(that.goods_describe) : that.goods_describe != null)
            return false;
        if (ywhflag != null ? !ywhflag.equals(that.ywhflag) : that.ywhflag != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (sprice != null ? !sprice.equals(that.sprice) : that.sprice != null) return false;
        if (to_time != null ? !to_time.equals(that.to_time) : that.to_time != null) return false;
        if (goodsflag != null ? !goodsflag.equals(that.goodsflag) : that.goodsflag != null)
            return false;
        if (infoa_name != null ? !infoa_name.equals(that.infoa_name) : that.infoa_name != null)
            return false;
        if (goods_time_b != null ? !goods_time_b.equals(that.goods_time_b) : that.goods_time_b != null)
            return false;
        if (goods_time_e != null ? !goods_time_e.equals(that.goods_time_e) : that.goods_time_e != null)
            return false;
        if (fc_bfb != null ? !fc_bfb.equals(that.fc_bfb) : that.fc_bfb != null)
            return false;
        if (fc_price != null ? !fc_price.equals(that.fc_price) : that.fc_price != null)
            return false;
        if (bonded_flag != null ? !bonded_flag.equals(that.bonded_flag) : that.bonded_flag != null)
            return false;
        // The final field's comparison is returned directly; the double negation is true exactly
        // when image_long_url matches.
        return !(image_long_url != null ? !image_long_url.equals(that.image_long_url) : that.image_long_url != null);

    }

    /**
     * Changing any of the twenty fields used here while the bean sits in a HashSet, or serves as a
     * HashMap key, changes its hash, and lookups can then miss it.
     */
    @Override
    public int hashCode() {
        // Starts from product_id and folds each later field as 31 * result + h, with 0 for null.
        // For example, if only product_id is set with hash h, the result is h * 31^19, wrapping
        // silently on int overflow.
        int result = product_id != null ? product_id.hashCode() : 0;
        result = 31 * result + (goods_id != null ? goods_id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (sc_desc != null ? sc_desc.hashCode() : 0);
        result = 31 * result + (discount_rate != null ? discount_rate.hashCode() : 0);
        result = 31 * result + (bn != null ? bn.hashCode() : 0);
        result = 31 * result + (goods_describe != null ? goods_describe.hashCode() : 0);
        result = 31 * result + (ywhflag != null ? ywhflag.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (sprice != null ? sprice.hashCode() : 0);
        result = 31 * result + (to_time != null ? to_time.hashCode() : 0);
        result = 31 * result + (goodsflag != null ? goodsflag.hashCode() : 0);
        result = 31 * result + (infoa_name != null ? infoa_name.hashCode() : 0);
        result = 31 * result + (goods_time_b != null ? goods_time_b.hashCode() : 0);
        result = 31 * result + (goods_time_e != null ? goods_time_e.hashCode() : 0);
        result = 31 * result + (fc_bfb != null ? fc_bfb.hashCode() : 0);
        result = 31 * result + (fc_price != null ? fc_price.hashCode() : 0);
        result = 31 * result + (bonded_flag != null ? bonded_flag.hashCode() : 0);
        // image_long_url is folded last, matching its place as the last comparison in equals. The
        // fold order changes the hash value but not which beans are equal.
        result = 31 * result + (image_long_url != null ? image_long_url.hashCode() : 0);
        return result;
    }

    /**
     * hashCode never reads if_ysj, so setting it here leaves the hash unchanged.
     */
    public String getIf_ysj() {
        return if_ysj;
    }

    public void setIf_ysj(String if_ysj) {
        this.if_ysj = if_ysj;
    }


}
