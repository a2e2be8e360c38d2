/*
 * Holds one payment method's type, display name and default flag. def_pay starts false, so only
 * methods explicitly set true count as default, and nothing here stops several from being marked.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A payment method offered when confirming an order.
 */
public class PayModes implements Serializable {

    private String pay_type;
    private String pay_name;
    private boolean def_pay;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public boolean isDef_pay() {
        return def_pay;
    }

    public void setDef_pay(boolean def_pay) {
        this.def_pay = def_pay;
    }
}
