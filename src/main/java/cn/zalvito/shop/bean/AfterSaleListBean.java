/*
 * Plain holder of one after-sale request row, with a getter and setter per field and no logic. It
 * extends BaseItemBean, so in a BaseRecyclerAdapter its item type picks the row layout.
 */
package cn.zalvito.shop.bean;

/**
 * One after-sale request in the after-sale list; orderGoods is the returned goods line.
 */
public class AfterSaleListBean extends BaseItemBean {

    private String detail_id;
    private String local_workorder_id;
    private String back_status;
    private String back_style;
    /**
     * Count, amount and time are kept as text, just as set; any number or date must be parsed by
     * the code that reads them.
     */
    private String back_count;
    private String back_apply_amount;
    private String create_time;
    /**
     * Null until set, so readers of orderGoods must allow for that.
     */
    private OrderProductBean orderGoods;

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getLocal_workorder_id() {
        return local_workorder_id;
    }

    public void setLocal_workorder_id(String local_workorder_id) {
        this.local_workorder_id = local_workorder_id;
    }

    public String getBack_status() {
        return back_status;
    }

    public void setBack_status(String back_status) {
        this.back_status = back_status;
    }

    public String getBack_style() {
        return back_style;
    }

    public void setBack_style(String back_style) {
        this.back_style = back_style;
    }

    public String getBack_count() {
        return back_count;
    }

    public void setBack_count(String back_count) {
        this.back_count = back_count;
    }

    public String getBack_apply_amount() {
        return back_apply_amount;
    }

    public void setBack_apply_amount(String back_apply_amount) {
        this.back_apply_amount = back_apply_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the stored object itself, so changes made to it show in this row.
     */
    public OrderProductBean getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(OrderProductBean orderGoods) {
        this.orderGoods = orderGoods;
    }
}
