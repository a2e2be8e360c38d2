/*
 * Holds ten String fields whose accessors partly use ShareBean's names rather than the field
 * names. getShareUrl reads share_url, getSecondMainTitle and getSecondSubTitle read main_title and
 * sub_title, and getValue reads wlite_share_url. A caller using ShareBean's accessor names
 * therefore gets these values from this class as well.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ShareCouponBean implements Serializable {

    private String header_url;
    private String image_url;
    private String main_title;
    private String name;
    private String parent_id;
    private String sub_title;
    private String share_url;
    private String wlite_share_url;
    private String xcx_id;
    private String shop_id;

    public String getShareUrl() { return share_url; }

    public void setShareUrl(String shareUrl) { this.share_url = shareUrl; }

    public String getSecondMainTitle() { return main_title; }

    public void setSecondMainTitle(String secondMainTitle) { this.main_title = secondMainTitle; }

    public String getSecondSubTitle() { return sub_title; }

    public void setSecondSubTitle(String secondSubTitle) { this.sub_title = secondSubTitle; }

    public String getImage_url() { return image_url; }

    public void setImage_url(String image_url) { this.image_url = image_url; }

    /**
     * Pairs with setValue further down; both read and write wlite_share_url.
     */
    public String getValue() { return this.wlite_share_url; }

    public String getHeader_url() { return header_url; }

    public void setHeader_url(String header_url) { this.header_url = header_url; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getParent_id() { return parent_id; }

    public void setParent_id(String parent_id) { this.parent_id = parent_id; }

    public void setValue(String value) { this.wlite_share_url = value; }

    /**
     * Named getXcx_id, unlike ShareBean's getXcxId, so this value is not found under the ShareBean
     * accessor name.
     */
    public String getXcx_id() { return xcx_id; }

    public void setXcx_id(String xcx_id) { this.xcx_id = xcx_id; }

    public String getShop_id() { return shop_id; }

    public void setShop_id(String shop_id) { this.shop_id = shop_id; }
}
