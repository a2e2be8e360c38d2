/*
 * Describes one balance list entry on top of BaseItemBean, with a price, a time, info text and a
 * status, all kept as raw Strings.
 */
package cn.zalvito.shop.bean;

public class NewBalanceListBean extends BaseItemBean {

    private String p_price;
    private String Init_time;
    private String info;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInit_time() {
        return Init_time;
    }

    /**
     * The parameter differs from the field Init_time only by case, so the assignment needs no this
     * qualifier.
     */
    public void setInit_time(String init_time) {
        Init_time = init_time;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
