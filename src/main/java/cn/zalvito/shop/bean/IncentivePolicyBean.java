/*
 * Stores one reward policy as five strings: a validity window from from_time to to_time, the
 * conditions, t_price and a description. No field is parsed or checked here, so the times and the
 * price stay in whatever text they were set with, and an unset field reads null.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Reward policy of the current period.
 */
public class IncentivePolicyBean implements Serializable {

    /**
     * The window ends are text, so a caller must parse them before comparing or testing whether a
     * moment falls inside.
     */
    private String from_time;
    private String to_time;
    private String conditions;
    private String t_price;
    private String description;

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getT_price() {
        return t_price;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
