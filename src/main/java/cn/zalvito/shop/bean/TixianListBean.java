/*
 * A list row for a withdrawal, extending BaseItemBean, with amount, creation time and status text
 * as strings. t_id is the one field it has that the detail record does not, so it identifies the
 * row.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class TixianListBean extends BaseItemBean implements Serializable {
    private String t_price;
    private String create_time;
    private String tx_status;
    private String t_id;

    public String getT_price() {
        return t_price;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTx_status() {
        return tx_status;
    }

    public void setTx_status(String tx_status) {
        this.tx_status = tx_status;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}
