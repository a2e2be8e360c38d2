package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Home banner: url is the picture; type_id "1" web page, "2" product bn, "3" category, and
 * banner_url is the target.
 */
public class GetVideoBannerBean implements Serializable {

    /**
     * This has the same fields as BannerBean and BannerListBean but is its own type, so a change
     * here does not reach them.
     */
    private String url;
    private String banner_url;
    private String type_id;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
