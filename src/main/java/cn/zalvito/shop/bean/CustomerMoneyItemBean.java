/*
 * Holds one income line as three text fields with plain accessors: order id, name and amount.
 */
package cn.zalvito.shop.bean;

/**
 * Income a customer order brought.
 */
public class CustomerMoneyItemBean extends BaseItemBean {

    private String order_id;
    private String name;
    /**
     * The amount is text, so parse it before adding incomes together.
     */
    private String p_price;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }
}
