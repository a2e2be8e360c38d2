/*
 * Holds one viewed item as fifteen text fields with plain accessors. FollowProductBean has the
 * same fifteen field names plus gnotify_id, but the two share only BaseItemBean as a parent, so
 * neither can be used where the other is expected.
 */
package cn.zalvito.shop.bean;

/**
 * Goods the member has looked at.
 */
public class HistoryProductBean extends BaseItemBean {

    /**
     * goods_id and product_id are separate ids; nothing here derives one from the other.
     */
    private String goods_id;
    private String product_id;
    private String name;
    /**
     * bn and goods_bn are independent fields; setting one leaves the other unchanged.
     */
    private String bn;
    /**
     * All three prices are text. Compare them only after parsing, since "10" sorts before "9" as
     * strings.
     */
    private String price;
    private String sprice;
    private String fc_price;
    private String l_url;
    private String url;
    /**
     * goodsflag, if_ysj, ywhflag and bonded_flag are strings, so test each with equals. A null
     * flag equals no value.
     */
    private String goodsflag;
    private String goodsAttr;
    private String if_ysj;
    private String ywhflag;
    private String bonded_flag;
    private String goods_bn;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getFc_price() {
        return fc_price;
    }

    public void setFc_price(String fc_price) {
        this.fc_price = fc_price;
    }

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodsflag() {
        return goodsflag;
    }

    public void setGoodsflag(String goodsflag) {
        this.goodsflag = goodsflag;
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

    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }

    public String getBonded_flag() {
        return bonded_flag;
    }

    public void setBonded_flag(String bonded_flag) {
        this.bonded_flag = bonded_flag;
    }

    public String getGoods_bn() {
        return goods_bn;
    }

    public void setGoods_bn(String goods_bn) {
        this.goods_bn = goods_bn;
    }
}
