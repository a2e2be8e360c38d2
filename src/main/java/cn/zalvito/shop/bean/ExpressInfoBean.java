/*
 * Holds one tracking entry, made of a status description, a reason and a ymd string, as a
 * BaseItemBean list item. All three are returned exactly as stored.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class ExpressInfoBean extends BaseItemBean implements Serializable {
    private String status_desc;
    private String reason;
    /**
     * The value is kept as given. Nothing here parses or formats it.
     */
    private String ymd;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
