/*
 * Detail-view record created with a product bn and then filled through setters that each return
 * this, so they can be chained, e.g. new
 * ProductDetailData(bn).setGoodsId(id).setProductName(name). String flags are stored raw, and
 * getGoodsflag and isYwhFlag turn them into booleans.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;

/**
 * 访问商品详情
 */
public class ProductDetailData implements Serializable {

    /**
     * bn has no setter, so this constructor is the only place it is assigned.
     */
    public ProductDetailData(String bn) {
        this.bn = bn;
    }

    private String goodsId;  //商品 id
    private String productName;  //商品对应的产品名
    private String goodsAttrs;  //商品自定义属性

    private String goodsflag; //清单商品是否可购用于用于JS渲染操作
    private String   fc_prices;   //成本价
    private String YwhFlag; //是否为进口标志
    private String bn;

    private String video_isShow;


    public ProductDetailData setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public ProductDetailData setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public ProductDetailData setGoodsAttrs(String goodsAttrs) {
        this.goodsAttrs = goodsAttrs;
        return this;
    }

    public ProductDetailData setGoodsflag(String goodsflag) {
        this.goodsflag = goodsflag;
        return this;
    }

    public ProductDetailData setYwhFlag(String ywhFlag) {
        YwhFlag = ywhFlag;
        return this;
    }

    public ProductDetailData setFc_prices(String fc_prices) {
        this.fc_prices = fc_prices;
        return this;
    }

    public String getBn() {
        return bn;
    }


    public String getGoodsId() {
        return goodsId;
    }

    public String getProductName() {
        return productName;
    }

    public String getGoodsAttrs() {
        return goodsAttrs;
    }

    /**
     * True only for exactly "1"; blank or any other value gives false.
     */
    public boolean getGoodsflag() {
        return StringUtils.isBlank(goodsflag) ? false : ("1".equals(goodsflag) ? true : false);
    }

    public String getYwhFlag() {
        return YwhFlag;
    }

    /**
     * True only when YwhFlag is exactly "Y"; the blank check runs first, so null returns false
     * before equals is reached.
     */
    public boolean isYwhFlag() {
        return StringUtils.isBlank(YwhFlag) ? false : (YwhFlag.equals("Y") ? true : false);
    }

    public String getFc_prices() {
        return fc_prices;
    }

    public String getVideo_isShow() {
        return video_isShow;
    }

    /**
     * Unlike the other setters this returns void, so it cannot take part in a setter chain.
     */
    public void setVideo_isShow(String video_isShow) {
        this.video_isShow = video_isShow;
    }
}
