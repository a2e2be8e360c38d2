/*
 * Holds one goods line of an order as strings plus its activity list. Quantity and price stay
 * text, so a line total means parsing both: nums "2" and price "9.90" give 19.80. Neither is
 * checked here, and a null or non-numeric value makes the parse throw. Each getter returns the
 * value as it was set.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * One goods line of an order; act_list holds the promotions and gifts that came with it.
 */
public class OrderProductBean implements Serializable {

    /**
     * item_id, goods_id and product_id are three separate identifiers kept side by side. Nothing
     * here ties one to another, so code that needs a particular one must read that field.
     */
    private String item_id;
    private String goods_id;
    private String product_id;
    private String bn;
    private String name;
    private String url;
    private String gg;
    private String price;
    private String nums;
    /**
     * canBack and if_dlb are string flags, so they are compared as text. Their allowed values are
     * not fixed in this class.
     */
    private String canBack;
    private String if_dlb;
    /**
     * The annotation names the element class of act_list and must match the list's type argument.
     * The list is null when not set, so loops over it need a null check.
     */
    @FieldClass(OrderActivityListBean.class)
    private List<OrderActivityListBean> act_list;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getCanBack() {
        return canBack;
    }

    public void setCanBack(String canBack) {
        this.canBack = canBack;
    }

    public String getIf_dlb() {
        return if_dlb;
    }

    public void setIf_dlb(String if_dlb) {
        this.if_dlb = if_dlb;
    }

    public List<OrderActivityListBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(List<OrderActivityListBean> act_list) {
        this.act_list = act_list;
    }
}
