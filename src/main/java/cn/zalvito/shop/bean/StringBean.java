/*
 * Wraps a single string as an item whose equality and hash depend on that string alone.
 */
package cn.zalvito.shop.bean;

/**
 * String 类型的数据封装
 */
public class StringBean extends BaseItemBean {
    private String str;

    public StringBean() {
    }

    public StringBean(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means a subclass instance never equals a plain StringBean.
        if (o == null || getClass() != o.getClass()) return false;

        StringBean that = (StringBean) o;

        return str != null ? str.equals(that.str) : that.str == null;

    }

    @Override
    public int hashCode() {
        // A null str hashes to 0, matching equals, which treats two null strs as equal.
        return str != null ? str.hashCode() : 0;
    }


}
