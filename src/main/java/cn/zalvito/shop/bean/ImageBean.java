/*
 * Stores one picture's URLs in several sizes as plain strings set by setters. No size is derived
 * from another, so any of them may be null while the others are set. Extending BaseItemBean lets
 * it go wherever that base type is expected.
 */
package cn.zalvito.shop.bean;

/**
 * A product picture in its sizes: url, s_url (small), m_url (middle) and l_url (large).
 */
public class ImageBean extends BaseItemBean {

    private String url;
    private String s_url;
    private String m_url;
    private String l_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getL_url() {
        return l_url;
    }

    public void setL_url(String l_url) {
        this.l_url = l_url;
    }
}
