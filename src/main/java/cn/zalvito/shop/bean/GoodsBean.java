/*
 * Holds one goods line as eight text fields plus an int group, with plain accessors and no logic.
 */
package cn.zalvito.shop.bean;

/**
 * Goods line shown inside an order or a category; cat_id and group are set by the list that
 * holds it.
 */
public class GoodsBean extends BaseItemBean {

    private String goods_id;
    private String product_id;
    private String bn;
    private String name;
    private String url;
    private String gg;
    /**
     * nums and price are text, so a line total needs both parsed first. For example, "2" and
     * "9.90" give 19.80.
     */
    private String nums;
    private String price;
    private String cat_id;
    /**
     * group is a primitive int and reads 0 until the holding list sets it, so 0 cannot tell an
     * unset line from one placed in group 0.
     */
    private int group;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}
