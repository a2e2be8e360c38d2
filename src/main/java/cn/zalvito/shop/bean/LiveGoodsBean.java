/*
 * Models one goods row that is filled in one of two ways: by setters after the no-argument
 * constructor, using the product fields such as name, l_url, price and sprice, or by the
 * ten-argument constructor, which fills the goods-prefixed set instead. The two ways share
 * product_id, goods_id and bonded_flag. The constructor also copies goods_flage into goodsflag, so
 * getGoodsflag has a value for rows of either kind. Fields the chosen way does not touch stay
 * null, so readers must use the getters that match the row's kind; getName, for instance, is null
 * on a constructed row.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.util.List;

/**
 * Row of the search result. Found goods (videotype "0") use the product fields; recommended
 * goods (videotype "1") are built with the ten-value constructor and use goodsname, ban, goodsprice,
 * ssprice, goodsl_url, attr and goods_flage.
 */
public class LiveGoodsBean extends BaseItemBean {

    private String product_id;
    private String goods_id;
    private String name;
    private String bn;
    private String l_url;
    private String price;
    private String sprice;
    private String fc_price;
    private String goodsflag;
    private String goodsAttr;
    private String if_ysj;
    private String ywhflag;
    private String bonded_flag;
    /**
     * Stored as text, so a check compares strings, e.g. "1".equals(videotype). The ten-argument
     * constructor never sets it, so it stays null there unless setVideotype is called afterwards.
     */
    private String videotype;
    /**
     * The goods-prefixed fields and the product fields above are kept separately. Apart from the
     * flag copy in the constructor, nothing moves a value from one set to the other.
     */
    private String goodsname;
    private String ban;
    private String goodsl_url;
    private String goodsprice;
    private String ssprice;
    private String goods_flage;
    private String attr;
    /**
     * The annotation names the element class of listProActinfo and must stay equal to the list's
     * type argument. The list is null until it is set.
     */
    @FieldClass(GifListBean.class)
    private List<GifListBean> listProActinfo;

    public LiveGoodsBean() {
    }

    /**
     * The parameter order is not the field order: the image URL comes fourth and ban fifth, ahead
     * of the two prices. All ten are String, so swapping neighbours still compiles and silently
     * fills the wrong fields.
     */
    public LiveGoodsBean(String product_id, String goods_id, String goodsname, String goodsl_url, String ban,
                         String goodsprice, String ssprice, String bonded_flag, String goods_flage, String attr) {
        this.product_id = product_id;
        this.goods_id = goods_id;
        this.goodsname = goodsname;
        this.goodsl_url = goodsl_url;
        this.ban = ban;
        this.goodsprice = goodsprice;
        this.ssprice = ssprice;
        this.bonded_flag = bonded_flag;
        this.goods_flage = goods_flage;
        // The same value goes into goods_flage and goodsflag, so both getters agree on a
        // constructed row. A later setter changes only one of them, after which they can differ.
        this.goodsflag = goods_flage;
        this.attr = attr;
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

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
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

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getGoodsl_url() {
        return goodsl_url;
    }

    public void setGoodsl_url(String goodsl_url) {
        this.goodsl_url = goodsl_url;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getSsprice() {
        return ssprice;
    }

    public void setSsprice(String ssprice) {
        this.ssprice = ssprice;
    }

    public String getGoods_flage() {
        return goods_flage;
    }

    public void setGoods_flage(String goods_flage) {
        this.goods_flage = goods_flage;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public List<GifListBean> getListProActinfo() {
        return listProActinfo;
    }

    public void setListProActinfo(List<GifListBean> listProActinfo) {
        this.listProActinfo = listProActinfo;
    }
}
