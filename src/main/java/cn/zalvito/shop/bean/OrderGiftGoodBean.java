/*
 * Serializable holder for one gift product line, with prod_num and unit_nm kept as raw Strings; it
 * is the element type of OrderActivityListBean's giftGoodsList.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class OrderGiftGoodBean implements Serializable {
    private String prod_num;
    private String unit_nm;

    public String getProd_num() {
        return prod_num;
    }

    public void setProd_num(String prod_num) {
        this.prod_num = prod_num;
    }

    public String getUnit_nm() {
        return unit_nm;
    }

    public void setUnit_nm(String unit_nm) {
        this.unit_nm = unit_nm;
    }
}
