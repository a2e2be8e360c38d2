/*
 * Holds one dictionary bank as three text fields with plain accessors, on top of whatever
 * BaseItemBean provides.
 */
package cn.zalvito.shop.bean;

/**
 * Bank of the bank dictionary offered for card withdrawals.
 */
public class ChoiceBankItemsBean extends BaseItemBean {

    /**
     * These are the same three field names used in GetTiXianCardBean, so a chosen bank's id, name
     * and icon copy across one to one.
     */
    private String bank_id;
    private String bank_name;
    private String bank_icon;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }
}
