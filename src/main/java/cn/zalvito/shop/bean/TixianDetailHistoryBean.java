/*
 * Holds one withdrawal record's fields as raw strings: amount, bank, type, card, status code and
 * text, and the application and review times. Nothing here parses or validates them, so amounts
 * and times must be converted by whoever reads them, and the status text is not derived from the
 * code.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class TixianDetailHistoryBean implements Serializable {
    //t_price提现金额，bank_name:提现银行
    //tx_type:提现类型,card_id:提现卡号,tx_status_code:提现状态码,0未审核2退款失败,3退款成功
    //tx_status:提现状态文本，create_time_date:提现申请时间,create_time:用于判断标签的样式,sp_time:提现审核时间
    private String t_price;
    private String bank_name;
    private String tx_type;
    private String card_id;
    /**
     * The code and tx_status arrive separately; this class never maps one to the other, so they
     * can disagree if the source sends mismatched values.
     */
    private String tx_status_code;
    private String tx_status;
    private String create_time_date;
    /**
     * Kept apart from create_time_date; neither value is computed from the other here.
     */
    private String create_time;
    private String sp_time;

    public String getT_price() {
        return t_price;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getTx_status_code() {
        return tx_status_code;
    }

    public void setTx_status_code(String tx_status_code) {
        this.tx_status_code = tx_status_code;
    }

    public String getTx_status() {
        return tx_status;
    }

    public void setTx_status(String tx_status) {
        this.tx_status = tx_status;
    }

    public String getCreate_time_date() {
        return create_time_date;
    }

    public void setCreate_time_date(String create_time_date) {
        this.create_time_date = create_time_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSp_time() {
        return sp_time;
    }

    public void setSp_time(String sp_time) {
        this.sp_time = sp_time;
    }
}
