/*
 * Holds one past withdrawal card as five text fields with plain accessors: record id, card number
 * and three bank fields.
 */
package cn.zalvito.shop.bean;

/**
 * A card used before for a withdrawal; id is the history record, card_id the card number.
 */
public class GetTiXianCardBean extends BaseItemBean {

    private String id;
    /**
     * The card number is text, so leading zeros and long digit runs survive; parsing it as a long
     * would drop leading zeros and could overflow.
     */
    private String card_id;
    private String bank_id;
    private String bank_name;
    private String bank_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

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
