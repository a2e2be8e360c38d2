/*
 * Holds one popup row, set through the constructor, with plain accessors.
 */
package cn.zalvito.shop.bean;

/**
 * Row of the customer description popup: title, text and the picture shown beside them.
 */
public class CustomerBean {

    private String title;
    private String info;
    private int resId;

    /**
     * Declaring this constructor removes the default no-argument one, so every row must be built
     * with all three values.
     */
    public CustomerBean(String title, String info, int resId) {
        this.title = title;
        this.info = info;
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
