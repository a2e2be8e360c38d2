/*
 * Holds the two parts of one return-order detail, a BackDetailBean and an OrderProductBean. Each
 * getter creates an empty instance on first use, so callers always get a usable object and never
 * null.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class BackOrderDetailBean implements Serializable {
    private BackDetailBean backDetail;
    private OrderProductBean orderGoods;


    public OrderProductBean getOrderGoods() {
        // Storing the new bean means every later call returns this same instance. After
        // setOrderGoods(null) the next call creates a fresh one.
        if (orderGoods == null) {
            orderGoods = new OrderProductBean();
        }
        return orderGoods;
    }

    public void setOrderGoods(OrderProductBean orderGoods) {
        this.orderGoods = orderGoods;
    }

    public BackDetailBean getBackDetail() {
        // Follows the same lazy rule as getOrderGoods. Changes made to the returned object stay in
        // this bean.
        if (backDetail == null) {
            backDetail = new BackDetailBean();
        }
        return backDetail;
    }

    public void setBackDetail(BackDetailBean backDetail) {
        this.backDetail = backDetail;
    }
}
