/*
 * Extends BaseItemBean with six String fields, t_id and five receive_ prefixed values, each with a
 * plain getter and setter and no other logic.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ShareCouponProductBean extends BaseItemBean implements Serializable {

    /**
     * receive_status is free text; no accessor limits it to a set of values.
     */
    private String receive_status;
    private String t_id;
    private String receive_picture;
    /**
     * receive_time and receive_price are stored as text, so any date or number handling, and any
     * failure on a malformed value, happens in the caller.
     */
    private String receive_time;
    private String receive_price;
    private String receive_name;

    public String getReceive_status() { return receive_status; }

    public void setReceive_status(String receive_status) { this.receive_status = receive_status; }

    public String getT_id() { return t_id; }

    public void setT_id(String t_id) { this.t_id = t_id; }

    public String getReceive_picture() { return receive_picture; }

    public void setReceive_picture(String receive_picture) { this.receive_picture = receive_picture; }

    public String getReceive_time() { return receive_time; }

    public void setReceive_time(String receive_time) { this.receive_time = receive_time; }

    public String getReceive_price() { return receive_price; }

    public void setReceive_price(String receive_price) { this.receive_price = receive_price; }

    public String getReceive_name() { return receive_name; }

    public void setReceive_name(String receive_name) { this.receive_name = receive_name; }
}
