/*
 * Holds what a payment step needs for one order: the related order, the total, the shipping
 * address, count-down data, the dlb flag with its name, and the list of payment methods in the
 * nested PListBean. The amount and times are strings and are not parsed here. PListBean is static,
 * so its instances exist without a PayInfoBean.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * Payment data of an order: amount, address, count-down and the payment methods.
 */
public class PayInfoBean implements Serializable {

    private String order_rel;
    private String total_amount;
    private String ship_addr;
    /**
     * countdownTime and dataTime are separate texts. Neither is computed from the other here, so
     * any remaining time has to be worked out by the caller.
     */
    private String countdownTime;
    private String dataTime;
    private boolean dlb;
    private String dlb_name;
    /**
     * The annotation names PListBean as the element class. Because the field name starts with two
     * capitals, java.beans naming keeps the property as "PList" rather than lowering it to
     * "pList".
     */
    @FieldClass(PListBean.class)
    private List<PListBean> PList;

    public String getOrder_rel() {
        return order_rel;
    }

    public void setOrder_rel(String order_rel) {
        this.order_rel = order_rel;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(String countdownTime) {
        this.countdownTime = countdownTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public boolean isDlb() {
        return dlb;
    }

    public void setDlb(boolean dlb) {
        this.dlb = dlb;
    }

    public String getDlb_name() {
        return dlb_name;
    }

    public void setDlb_name(String dlb_name) {
        this.dlb_name = dlb_name;
    }

    public List<PListBean> getPList() {
        return PList;
    }

    public void setPList(List<PListBean> PList) {
        this.PList = PList;
    }

    /**
     * A payment method; pay_check false greys it out.
     */
    public static class PListBean implements Serializable {

        private String pay_id;
        private String pay_type;
        private String pay_name;
        /**
         * A boolean defaults to false, so a method built without calling setPay_check counts as
         * unchecked.
         */
        private boolean pay_check;

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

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

        /**
         * Unlike isDlb above, this boolean getter uses the get prefix, so callers write
         * getPay_check().
         */
        public boolean getPay_check() {
            return pay_check;
        }

        public void setPay_check(boolean pay_check) {
            this.pay_check = pay_check;
        }
    }
}
