/*
 * Holds one shared coupon row as plain text values, each with a getter and setter. Nothing is
 * parsed or checked here, and the list-item behaviour comes from BaseItemBean.
 */
package cn.zalvito.shop.bean;

/**
 * A shared coupon in the share list.
 */
public class ShareCouponItemBean extends BaseItemBean {

    private String ticket_id;
    /**
     * Price, time limit, share time and share status are kept as the raw strings received. Any
     * formatting or comparison is up to the caller, and each may be null.
     */
    private String price;
    private String time_limit;
    private String share_time;
    private String share_status;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getShare_status() {
        return share_status;
    }

    public void setShare_status(String share_status) {
        this.share_status = share_status;
    }
}
