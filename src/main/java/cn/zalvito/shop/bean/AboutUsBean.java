/*
 * Serializable holder of the about-us fields, with one getter and setter pair per field and no
 * logic. Values are kept as the text they were set to, with no checks.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * About-us page data: company name, service phone, WeChat account, copyright and ICP record.
 */
public class AboutUsBean implements Serializable {

    private String name;
    /**
     * The service phone is kept as text, so its format is whatever was stored.
     */
    private String kf_tel;
    private String weixin;
    private String copyright;
    private String beian;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKf_tel() {
        return kf_tel;
    }

    public void setKf_tel(String kf_tel) {
        this.kf_tel = kf_tel;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getBeian() {
        return beian;
    }

    public void setBeian(String beian) {
        this.beian = beian;
    }
}
