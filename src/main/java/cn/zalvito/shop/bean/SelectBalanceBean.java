package cn.zalvito.shop.bean;

/**
 * A line of the balance detail; p_price carries its sign ("+" in, "-" out). Item type 1 is the
 * row shown when there is nothing.
 */
public class SelectBalanceBean extends BaseItemBean {

    private String describe;
    private String info;
    private String create_time;
    private String p_price;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Text with its own sign. Show it as it is without adding one; parsing keeps the sign, so
     * "-5.00" gives -5.0.
     */
    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }
}
