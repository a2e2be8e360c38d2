/*
 * Holds one product's detail record as mutable text fields plus two lists of ProActinfo entries,
 * each written through its setter and read back through its getter with no conversion, validation
 * or defaulting. Every scalar is a String, so numbers, flags, times and URLs come in and go out as
 * text, and any parsing is left to the caller. Every field reads null until its setter runs, and
 * that includes the two lists, which read back null rather than empty. Both the bean and its
 * nested ProActinfo implement Serializable, so the bean's own fields, list entries included, can
 * go through Java serialization.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Neither this class nor the sibling recommend bean extends the other; both extend BaseItemBean,
 * and this class adds only the fields and accessors below.
 */
public class ShopProductDetailBean extends BaseItemBean implements Serializable {
    /**
     * goods_id and product_id are separate fields with no link between them, so setting one never
     * changes the other.
     */
    private String goods_id;
    private String bn;
    private String name;
    private String url;
    private String l_url;
    private String s_url;
    private String m_url;
    private String sc_desc;
    /**
     * Prices and rates such as price, sprice, discount_rate and fc_price keep exactly the string
     * given: "12.50" stays "12.50" and "abc" is accepted too. A caller doing arithmetic must parse
     * the value and handle null or malformed text itself.
     */
    private String price;
    private String discount_rate;
    private String ywhflag;
    private String image_long_url;
    private String image_short_url;
    private String sprice;
    private String goods_describe;
    private String brand_id;
    private String brand_name;
    private String goods_order;
    private String un_cart;
    /**
     * The begin and end times are stored independently as raw strings; nothing here parses or
     * compares them.
     */
    private String goods_time_b;
    private String goods_time_e;
    private String goodsflag;
    private String iv_p_id;
    private String iv_g_id;
    private String infoa_name;
    private String product_id;
    private String to_time;
    private String type;
    private String cat_id;
    private String cat_name;
    private String app_order;
    private String type_id;
    private String fc_bfb;
    private String fc_price;
    private String bonded_flag;
    private String goodsAttr;
    /**
     * FieldClass carries ProActinfo as a plain Class value on the field, because the ArrayList
     * type argument is erased at runtime.
     */
    @FieldClass(ProActinfo.class)
    private ArrayList<ProActinfo> listProActinfo;
    /**
     * A list of its own, separate from listProActinfo; the two may be different objects or the
     * same one, and nothing here keeps their contents in step.
     */
    @FieldClass(ProActinfo.class)
    private ArrayList<ProActinfo> listProActinfoWeb;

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

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public String getM_url() {
        return m_url;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage_long_url() {
        return image_long_url;
    }

    public void setImage_long_url(String image_long_url) {
        this.image_long_url = image_long_url;
    }

    public String getImage_short_url() {
        return image_short_url;
    }

    public void setImage_short_url(String image_short_url) {
        this.image_short_url = image_short_url;
    }

    public String getIv_g_id() {
        return iv_g_id;
    }

    public void setIv_g_id(String iv_g_id) {
        this.iv_g_id = iv_g_id;
    }

    public String getIv_p_id() {
        return iv_p_id;
    }

    public void setIv_p_id(String iv_p_id) {
        this.iv_p_id = iv_p_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }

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

    public String getUn_cart() {
        return un_cart;
    }

    public void setUn_cart(String un_cart) {
        this.un_cart = un_cart;
    }

    public String getGoods_order() {
        return goods_order;
    }

    public void setGoods_order(String goods_order) {
        this.goods_order = goods_order;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getApp_order() {
        return app_order;
    }

    public void setApp_order(String app_order) {
        this.app_order = app_order;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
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

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean. It is null until setListProActinfo has supplied a list.
     */
    public ArrayList<ProActinfo> getListProActinfo() {
        return listProActinfo;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through getListProActinfo; passing null clears the field.
     */
    public void setListProActinfo(ArrayList<ProActinfo> listProActinfo) {
        this.listProActinfo = listProActinfo;
    }

    /**
     * Like getListProActinfo, this returns the live stored list, or null if none was set.
     */
    public ArrayList<ProActinfo> getListProActinfoWeb() {
        return listProActinfoWeb;
    }

    /**
     * Keeps the reference as given; if this and setListProActinfo receive the same list, the two
     * getters return one shared object.
     */
    public void setListProActinfoWeb(ArrayList<ProActinfo> listProActinfoWeb) {
        this.listProActinfoWeb = listProActinfoWeb;
    }

    /**
     * One entry in the two lists, holding ids, names and a colour value as text. It is static, so
     * an instance needs no enclosing bean. It implements Serializable because serializing the
     * outer bean writes each list element, and that would fail on any element that isn't
     * serializable.
     */
    public static class ProActinfo implements Serializable {

        private String act_id;
        private String pro_id;
        private String bat_id;
        private String infoa_id;
        /**
         * This entry-level infoa_name is independent of the outer bean's infoa_name; neither is
         * copied into the other.
         */
        private String infoa_name;
        private String bat_name;
        private String act_name;
        /**
         * Kept as whatever string is set, with no format check.
         */
        private String act_color;

        public String getAct_id() {
            return act_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public String getPro_id() {
            return pro_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public String getBat_id() {
            return bat_id;
        }

        public void setBat_id(String bat_id) {
            this.bat_id = bat_id;
        }

        public String getInfoa_id() {
            return infoa_id;
        }

        public void setInfoa_id(String infoa_id) {
            this.infoa_id = infoa_id;
        }

        public String getInfoa_name() {
            return infoa_name;
        }

        public void setInfoa_name(String infoa_name) {
            this.infoa_name = infoa_name;
        }

        public String getBat_name() {
            return bat_name;
        }

        public void setBat_name(String bat_name) {
            this.bat_name = bat_name;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public String getAct_color() {
            return act_color;
        }

        public void setAct_color(String act_color) {
            this.act_color = act_color;
        }
    }
}
