/*
 * Holds the reply to a withdrawal request as the tixian_id and status strings with plain
 * accessors; it is Serializable so it can be passed whole.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Answer of a withdrawal request.
 */
public class WithDrawBean implements Serializable {

    private String tixian_id;
    private String status;

    public String getTixian_id() {
        return tixian_id;
    }

    public void setTixian_id(String tixian_id) {
        this.tixian_id = tixian_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
