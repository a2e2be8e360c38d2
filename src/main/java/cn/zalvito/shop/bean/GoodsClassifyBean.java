/*
 * Holds a category id and name as text plus its tab position as an int, with plain accessors.
 */
package cn.zalvito.shop.bean;

/**
 * First-level goods category; position is the place of its tab.
 */
public class GoodsClassifyBean extends BaseItemBean {

    private String cat_id;
    private String cat_name;
    /**
     * This is a primitive int, so it reads 0 until set, the same value as the first tab.
     */
    private int position;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
