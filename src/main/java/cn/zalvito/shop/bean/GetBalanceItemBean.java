/*
 * Item bean with two string fields, dz_tx_id and tx_name, each read and written only through its
 * plain getter and setter.
 */
package cn.zalvito.shop.bean;

public class GetBalanceItemBean extends BaseItemBean{

    private String dz_tx_id;
    private String tx_name;

    public String getDz_tx_id() {
        return dz_tx_id;
    }

    public void setDz_tx_id(String dz_tx_id) {
        this.dz_tx_id = dz_tx_id;
    }

    public String getTx_name() {
        return tx_name;
    }

    public void setTx_name(String tx_name) {
        this.tx_name = tx_name;
    }
}
