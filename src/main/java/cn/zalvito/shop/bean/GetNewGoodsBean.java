/*
 * Holds one new-goods record as nineteen string fields with plain getters and setters. Values pass
 * through unchanged: no accessor validates, trims or converts, and the class declares no equals or
 * hashCode of its own.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class GetNewGoodsBean extends BaseItemBean implements Serializable {

    /**
     * goods_id and product_id are stored side by side, with no link enforced between them.
     */
    private String goods_id;
    private String product_id;
    /**
     * price, fc_price and sprice are strings, so any comparison or arithmetic needs parsing by the
     * caller. A null means the setter was never called or was passed null.
     */
    private String price;
    private String name;
    /**
     * image_long_url and image_short_url are independent fields; neither getter falls back to the
     * other when one is null.
     */
    private String image_long_url;
    private String bn;
    private String image_short_url;
    private String fc_price;
    private String goodsflag;

    private String if_ysj;
    private String l_url;
    private String sprice;
    private String intro_des;
    private String goods_describe;
    /**
     * goodsAttr uses camel case among snake-case names, and its getter and setter keep that
     * spelling.
     */
    private String goodsAttr;

    private String ywhflag;
    /**
     * Here type is a field of its own, unlike FansItemBean, where getType and setType reach the
     * if_dz field.
     */
    private String type;

    private String url;

    private String bonded_flag;


    /**
     * Plain read of type with no default supplied, so it returns null until setType runs.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getIf_ysj() {
        return if_ysj;
    }

    public void setIf_ysj(String if_ysj) {
        this.if_ysj = if_ysj;
    }

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getIntro_des() {
        return intro_des;
    }

    public void setIntro_des(String intro_des) {
        this.intro_des = intro_des;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public void setGoods_describe(String goods_describe) {
        this.goods_describe = goods_describe;
    }

    public String getImage_short_url() {
        return image_short_url;
    }

    public void setImage_short_url(String image_short_url) {
        this.image_short_url = image_short_url;
    }

    public String getFc_price() {
        return fc_price;
    }

    public void setFc_price(String fc_price) {
        this.fc_price = fc_price;
    }

    public String getGoodsflag() {
        return goodsflag;
    }

    public void setGoodsflag(String goodsflag) {
        this.goodsflag = goodsflag;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_long_url() {
        return image_long_url;
    }

    public void setImage_long_url(String image_long_url) {
        this.image_long_url = image_long_url;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * bonded_flag is returned as stored, with no boolean conversion.
     */
    public String getBonded_flag() {
        return bonded_flag;
    }

    public void setBonded_flag(String bonded_flag) {
        this.bonded_flag = bonded_flag;
    }
}
