package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Key of a spec choice group, e.g. new KeyBean(0, "颜色"); id 0 is the colour group.
 */
public class KeyBean implements Serializable {

    private int id;
    private String key;

    /**
     * This leaves id at 0, the same as the colour group, and key null.
     */
    public KeyBean() {
    }

    public KeyBean(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
