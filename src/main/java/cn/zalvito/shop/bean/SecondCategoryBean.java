/*
 * Holds twelve String fields, from cat_id and parent_id through icon_image, each reached only
 * through its own getter and setter, and adds no logic of its own. A value that is set is the
 * value later returned, so an instance is a plain mutable holder that other code fills and reads.
 * Because it is Serializable, it can also be written out and read back whole.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape. Adding, removing or
 * retyping a field changes that id, and instances serialized before the change then fail to read
 * back.
 */
public class SecondCategoryBean implements Serializable {

    /**
     * Ids, order values and last_modify are all text, so sorting by p_order or app_order compares
     * strings unless the caller parses them first: "10" sorts before "9".
     */
    private String cat_id;
    private String parent_id;
    private String cat_path;
    private String cat_type;
    private String cat_name;
    private String disabled;
    private String p_order;
    private String last_modify;
    private String parent_name;
    private String cat_class;
    private String app_order;
    private String icon_image;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public Object getCat_path() {
        return cat_path;
    }

    public void setCat_path(String cat_path) {
        this.cat_path = cat_path;
    }

    public String getCat_type() {
        return cat_type;
    }

    public void setCat_type(String cat_type) {
        this.cat_type = cat_type;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public Object getP_order() {
        return p_order;
    }

    public void setP_order(String p_order) {
        this.p_order = p_order;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public Object getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public Object getCat_class() {
        return cat_class;
    }

    public void setCat_class(String cat_class) {
        this.cat_class = cat_class;
    }

    public Object getApp_order() {
        return app_order;
    }

    public void setApp_order(String app_order) {
        this.app_order = app_order;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }
}
