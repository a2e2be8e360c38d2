/*
 * Holds one icon record as ten strings with plain accessors, and defines value equality for it.
 * equals and hashCode read the same seven fields: sc_id, name, content, promo_position, url,
 * icon_url and sc_desc. So any two beans that are equal also hash alike, and if_dl, if_bs and
 * promo_ident are left out of both.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class GetIconBean implements Serializable{

    private String sc_id;
    private String name;
    private String content;
    private String promo_position;
    private String url;
    private String icon_url;
    /**
     * This field, if_bs and promo_ident take no part in equals or hashCode, so two beans that
     * differ only in these compare equal.
     */
    private String if_dl;
    private String if_bs;
    private String promo_ident;
    private String sc_desc;


    public String getIf_dl() {
        return if_dl;
    }

    public String getIf_bs() {
        return if_bs;
    }

    public void setIf_bs(String if_bs) {
        this.if_bs = if_bs;
    }

    public void setIf_dl(String if_dl) {
        this.if_dl = if_dl;
    }

    public String getPromo_ident() {
        return promo_ident;
    }

    public void setPromo_ident(String promo_ident) {
        this.promo_ident = promo_ident;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPromo_position() {
        return promo_position;
    }

    public void setPromo_position(String promo_position) {
        this.promo_position = promo_position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSc_desc() {
        return sc_desc;
    }

    public void setSc_desc(String sc_desc) {
        this.sc_desc = sc_desc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Matching on getClass rather than instanceof means a subclass instance never equals a
        // GetIconBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        GetIconBean that = (GetIconBean) o;

        // Each check treats two nulls as a match and a null against a non-null as a mismatch, and
        // returns false at the first differing field.
        if (sc_id != null ? !sc_id.equals(that.sc_id) : that.sc_id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (promo_position != null ? !promo_position.equals(that.promo_position) : that.promo_position != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (icon_url != null ? !icon_url.equals(that.icon_url) : that.icon_url != null)
            return false;
        // The last field's result is returned directly; the double negation is true exactly when
        // sc_desc matches.
        return !(sc_desc != null ? !sc_desc.equals(that.sc_desc) : that.sc_desc != null);

    }

    @Override
    public int hashCode() {
        // Folds the seven fields as result = 31 * result + h, with 0 for a null. For example, if
        // only sc_id is set with hash h, the result is h * 31^6, wrapping silently on int
        // overflow.
        int result = sc_id != null ? sc_id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (promo_position != null ? promo_position.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (icon_url != null ? icon_url.hashCode() : 0);
        result = 31 * result + (sc_desc != null ? sc_desc.hashCode() : 0);
        return result;
    }
}
