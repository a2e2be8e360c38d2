/*
 * Serializable description of one product specification option: an id, a spec name, the bn and dn
 * values, and a selected flag.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ProductAttrBean implements Serializable {
    private String id;

    private String spec_name;
    private String bn;
    private String dn;

    private String selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    /**
     * True only when selected is exactly "1"; null, "0" or "true" give false, and the literal
     * comes first so a null field cannot throw.
     */
    public boolean getSelected() {
        return "1".equals(selected);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
