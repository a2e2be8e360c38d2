/*
 * Serializable product record that keeps goods fields as raw strings, plus image lists and colour
 * attribute lists, with derived accessors that turn those strings into booleans or URL lists. Flag
 * getters such as isBonded, isNewUser and isCashOnDelivery compare the stored string to one exact
 * literal, so any other value, including null, reads as false. The image helpers walk listImage
 * and read one URL field from each ImageBean, and they return an empty list or empty string rather
 * than null when there are no images. Only the setters change state; every getter and helper just
 * reads fields.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductBean implements Serializable {


    /**
     * Every scalar field, price included, is kept as the text it was set to, so any numeric use
     * has to parse it at the call site.
     */
    private String goods_id;
    private String product_id;
    private String bn;
    private String goods_name;
    private String price;
    private String brand_name;
    private String bzqd; // 保质期段
    private String gk;
    private String iv_g_id;
    private String marketable;//上下架标记
    private String islike;
    private String scs;//标签信息列表
    private String listProMbx;//如果数据是小于0则表示不是活动机组 1、第二件半价，2、限时抢购、3、买赠，4、X件X折，5、X件X元，6、N元X件 (包括N为0),7、加价换购''8、套餐''
    private String cat_name;
    private String type_id;
    /**
     * The annotation names ImageBean as this list's element class; listImage is the source for
     * getBigPaths, getOriPaths and getThumbImage.
     */
    @FieldClass(value = ImageBean.class)
    private ArrayList<ImageBean> listImage;
    private String image_id;//内部编号 用来获取缩略图大小的 仅清单使用
    private String selected;//异形规格值
    /**
     * The annotation names ProductAttrBean as the element class; isExistColor reports whether this
     * list has any entries.
     */
    @FieldClass(value = ProductAttrBean.class)
    private ArrayList<ProductAttrBean> complexColors;//异形规格中的颜色
    private String spec_name;//异形规格属性名
    private String storage;//规格编码
    @FieldClass(value = ImageBean.class)
    private ArrayList<ImageBean> listProductImage;

    private String unmail;//直邮自邮仓标识 直邮 => Y

    private String bonded_flag;  //保税标记
    private String if_dlb; //抵用保税金
    private String if_xrzx; //新人专享
    private String pay_mtd_cd; // 支付方式开关
    private String video_url; //视频
    private String intro_des; //商品描述
    private String curl; //详情链接
    private String zl_url;//功效链接
    private String goodsAttr;//去重功效
    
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

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBzqd() {
        return bzqd;
    }

    public void setBzqd(String bzqd) {
        this.bzqd = bzqd;
    }

    public String getGk() {
        return gk;
    }

    public void setGk(String gk) {
        this.gk = gk;
    }

    public String getIv_g_id() {
        return iv_g_id;
    }

    public void setIv_g_id(String iv_g_id) {
        this.iv_g_id = iv_g_id;
    }

    public String getMarketable() {
        return marketable;
    }

    public void setMarketable(String marketable) {
        this.marketable = marketable;
    }

    /**
     * Runs a blank check and then Boolean.parseBoolean, so only text equal to "true", ignoring
     * case, gives true; "1", "Y", blank or null all give false. getIslike returns the unconverted
     * string instead.
     */
    public boolean islike() {
        return StringUtils.isBlank(islike) ? false : Boolean.parseBoolean(islike);
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getScs() {
        return scs;
    }

    public void setScs(String scs) {
        this.scs = scs;
    }

    public String getListProMbx() {
        return listProMbx;
    }

    public void setListProMbx(String listProMbx) {
        this.listProMbx = listProMbx;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    /**
     * Returns the stored list itself, possibly null, unlike the derived helpers below, which never
     * return null.
     */
    public ArrayList<ImageBean> getListImage() {
        return listImage;
    }

    /**
     * Builds a new list of each image's l_url in listImage order; a null or empty listImage yields
     * an empty list, so callers can iterate without a null check.
     */
    public List<String> getBigPaths() {
        List<String> list = new ArrayList<String>();
        if (listImage != null && !listImage.isEmpty()) {
            for (ImageBean bean : listImage) {
                list.add(bean.getL_url());
            }
        }
        return list;
    }

    /**
     * Same walk as getBigPaths but collects url; it checks only for null, and an empty list simply
     * adds nothing, so the result is again an empty list.
     */
    public List<String> getOriPaths() {
        List<String> list = new ArrayList<String>();
        if (listImage != null) {
            for (ImageBean bean : listImage) {
                list.add(bean.getUrl());
            }
        }
        return list;
    }

    /**
     * Uses only the first image's m_url as the thumbnail, so three images give the first one's
     * m_url; with a null or empty list it returns an empty string.
     */
    public String getThumbImage() {
        return listImage != null && listImage.size() > 0 ? listImage.get(0).getM_url() : "";
    }

    public void setListImage(ArrayList<ImageBean> listImage) {
        this.listImage = listImage;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public ArrayList<ImageBean> getListProductImage() {
        return listProductImage;
    }

    public void setListProductImage(ArrayList<ImageBean> listProductImage) {
        this.listProductImage = listProductImage;
    }

    public ArrayList<ProductAttrBean> getComplexColors() {
        return complexColors;
    }

    public void setComplexColors(ArrayList<ProductAttrBean> complexColors) {
        this.complexColors = complexColors;
    }

    /**
     * True only when complexColors is non-null and holds at least one entry.
     */
    public boolean isExistColor() {
        return complexColors != null && complexColors.size() > 0;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    /**
     * Raw stored text with no parsing; use islike() for the boolean reading.
     */
    public String getIslike() {
        return islike;
    }
    public String getUnmail() {
        return unmail;
    }

    public void setUnmail(String unmail) {
        this.unmail = unmail;
    }
    public void setBonded_flag(String bonded_flag) {
        this.bonded_flag = bonded_flag;
    }
    /**
     * True only when bonded_flag is exactly "1"; null or any other text is false.
     */
    public boolean isBonded() {
        return "1".equals(bonded_flag);
    }
    public String getIf_dlb() {
        return if_dlb;
    }

    public void setIf_dlb(String if_dlb) {
        this.if_dlb = if_dlb;
    }


    public String getBonded_flag() {
        return bonded_flag;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Never returns null: a missing description comes back as an empty string.
     */
    public String getIntro_des() {
        return intro_des == null ? "" : intro_des;
    }

    public void setIntro_des(String intro_des) {
        this.intro_des = intro_des;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getZl_url() {
        return zl_url;
    }

    public void setZl_url(String zl_url) {
        this.zl_url = zl_url;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getIf_xrzx() {
        return if_xrzx;
    }

    public void setIf_xrzx(String if_xrzx) {
        this.if_xrzx = if_xrzx;
    }

    /**
     * True only for an exact "Y" in if_xrzx, so a lowercase "y" or null gives false.
     */
    public boolean isNewUser() {
        return "Y".equals(if_xrzx);
    }


    public String getPay_mtd_cd() {
        return pay_mtd_cd;
    }

    public void setPay_mtd_cd(String pay_mtd_cd) {
        this.pay_mtd_cd = pay_mtd_cd;
    }

    /**
     * True only when pay_mtd_cd is exactly "30"; the raw code is still available from
     * getPay_mtd_cd.
     */
    public boolean isCashOnDelivery() {
        return "30".equals(pay_mtd_cd);
    }
}
