/*
 * Holds one goods record as seventeen string fields, each with a getter that returns the field and
 * a setter that stores its argument unchanged. No method here checks, parses or combines values,
 * and the class declares no equals or hashCode of its own.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class GetIconGoodsBean extends BaseItemBean implements Serializable{

    /**
     * goods_id and product_id are kept as separate strings; nothing here links one to the other.
     */
    private String goods_id;
    private String product_id;
    private String name;
    private String url;
    private String sc_desc;
    private String discount_rate;
    private String bn;
    private String goods_describe;
    private String ywhflag;
    /**
     * price, sprice and the later fc_price are text, not numbers. Callers that compute with them
     * must parse them and handle a null or badly formed value themselves.
     */
    private String price;
    private String sprice;
    private String to_time;
    private String goodsflag;
    private String infoa_name;
    /**
     * fc_bfb is stored as given; no code here relates it to fc_price or to price.
     */
    private String fc_bfb;
    private String fc_price;
    /**
     * bonded_flag, like ywhflag and goodsflag, is a raw string with no boolean helper, unlike
     * FansItemBean's isDz.
     */
    private String bonded_flag;

    /**
     * The getters and setters follow a different order from the field list; each pairs only with
     * the field of its own name.
     */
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
}
