/*
 * Serializable holder that groups a BackDetailBean, an OrderProductBean, a count and a flag
 * string, with plain accessors and no logic.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class SaveBackBean implements Serializable {

    private BackDetailBean backDetail;

    /**
     * Count is kept as text; any caller that needs a number must parse it and handle non-numeric
     * values.
     */
    private String back_count;
    private OrderProductBean orderGoods;
    /**
     * Flag kept as raw text; no accessor here turns it into a boolean.
     */
    private String canGeInDoor;

    public String getBack_count() {
        return back_count;
    }

    public void setBack_count(String back_count) {
        this.back_count = back_count;
    }

    public BackDetailBean getBackDetail() {
        return backDetail;
    }

    public void setBackDetail(BackDetailBean backDetail) {
        this.backDetail = backDetail;
    }

    public OrderProductBean getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(OrderProductBean orderGoods) {
        this.orderGoods = orderGoods;
    }

    public String getCanGeInDoor() {
        return canGeInDoor;
    }

    public void setCanGeInDoor(String canGeInDoor) {
        this.canGeInDoor = canGeInDoor;
    }
}
