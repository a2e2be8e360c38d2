/*
 * Holds the result of the unpaid-order check as five text fields with plain accessors; nothing
 * links the order fields to exist.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Answer of the unpaid-order check: exist says whether such an order is there, then its data.
 */
public class GetUserFans implements Serializable {

    /**
     * exist is text, so test it with equals. The order fields stay null when they were not sent.
     */
    private String exist;
    private String order_id;
    /**
     * The amount is text and must be parsed before any arithmetic.
     */
    private String final_amount;
    private String ship_addr;
    private String name;

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
