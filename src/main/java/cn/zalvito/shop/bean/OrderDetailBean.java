/*
 * Holds the full detail of one order: shipping, amount, invoice, payment and status fields as raw
 * Strings, plus product and activity lists. Several accessors interpret strings: is_tax and
 * isTax_fp_open_status turn flags into booleans, getTaxOpenDesc maps tax_open codes to display
 * text, and getAct_list never returns null. A transient int countdown, with -1 meaning not yet
 * read, is derived once from dataTime in milliseconds and then lowered by reduceCountdown.
 * getCountdown must run before the first reduceCountdown, and readObject restores the -1 marker
 * after Java deserialization so the value is derived again.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;


import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailBean implements Serializable {
    private String order_id;
    private String order_rel;
    private String ship_addr;
    private String ship_mobile;
    private String ship_name;
    private String ship_area;
    private String total_amount;
    private String final_amount;
    private String is_tax;
    private String tax_company;
    private String cost_freight;
    private String status;
    private String statusflag;
    private String pay_status;
    private String source; //订单来源
    private String is_myself;
    ////发票
    private String tax_open;
    private String tax_fp_open_status;

    private String payment; //支付信息
    private String paymentdesc; //支付描述

    private String iv_ord_no;
    private String quantity; //购买数量
    private String createtime;
    private transient int countdown = -1;//剩余时间，-1 表示尚未读取
    private String dataTime;

    private String is_cancel;
    private String tax_type;
    private String online_payment_pmt;
    private String use_hmb;
    private String can_use_balance;

    private String pmt_order;
    private String ident_code;
    private String refund_status;

    @FieldClass(value = OrderProductBean.class)
    private ArrayList<OrderProductBean> products;

    @FieldClass(value = OrderActivityListBean.class)
    private ArrayList<OrderActivityListBean> act_list;

    /**
     * Creates and stores an empty list on first access when none was set, so callers can iterate
     * or add without a null check; the stored list itself is returned.
     */
    public ArrayList<OrderActivityListBean> getAct_list() {
        if (act_list == null) {
            act_list = new ArrayList<>();
        }
        return act_list;
    }

    public void setAct_list(ArrayList<OrderActivityListBean> act_list) {
        this.act_list = act_list;
    }


    public String getCost_freight() {
        return cost_freight;
    }

    public void setCost_freight(String cost_freight) {
        this.cost_freight = cost_freight;
    }

    public String getUse_hmb() {
        return use_hmb;
    }

    public void setUse_hmb(String use_hmb) {
        this.use_hmb = use_hmb;
    }

    public String getCan_use_balance() {
        return can_use_balance;
    }

    public void setCan_use_balance(String can_use_balance) {
        this.can_use_balance = can_use_balance;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "1", "yes", an empty
     * string or null all give false and numeric flags read as false here.
     */
    public boolean is_tax() {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(is_tax);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setIs_tax(String is_tax) {
        this.is_tax = is_tax;
    }

    public String getIv_ord_no() {
        return iv_ord_no;
    }

    public void setIv_ord_no(String iv_ord_no) {
        this.iv_ord_no = iv_ord_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_rel() {
        return order_rel;
    }

    public void setOrder_rel(String order_rel) {
        this.order_rel = order_rel;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPaymentdesc() {
        return paymentdesc;
    }

    public void setPaymentdesc(String paymentdesc) {
        this.paymentdesc = paymentdesc;
    }

    public String getPmt_order() {
        return pmt_order;
    }

    public void setPmt_order(String pmt_order) {
        this.pmt_order = pmt_order;
    }

    public ArrayList<OrderProductBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<OrderProductBean> products) {
        this.products = products;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getShip_area() {
        return ship_area;
    }

    public void setShip_area(String ship_area) {
        this.ship_area = ship_area;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public void setShip_mobile(String ship_mobile) {
        this.ship_mobile = ship_mobile;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public void setIs_myself(String is_myself) {
        this.is_myself = is_myself;
    }

    public String getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusflag() {
        return statusflag;
    }

    public void setStatusflag(String statusflag) {
        this.statusflag = statusflag;
    }

    public String getTax_company() {
        return tax_company;
    }

    public void setTax_company(String tax_company) {
        this.tax_company = tax_company;
    }

    public String getTax_open() {
        return tax_open;
    }

    /**
     * Maps tax_open "1" to the paper invoice text, "2" to the electronic invoice text, and any
     * other value to the no-invoice text; tax_open must be non-null, since equals is called on it.
     */
    public String getTaxOpenDesc() {
        return tax_open.equals("1") ? "纸质发票"
                : tax_open.equals("2") ? "电子发票" : "不开发票";
    }

    public void setTax_open(String tax_open) {
        this.tax_open = tax_open;
    }

    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOnline_payment_pmt() {
        return online_payment_pmt;
    }

    public void setOnline_payment_pmt(String online_payment_pmt) {
        this.online_payment_pmt = online_payment_pmt;
    }

    public String getTax_fp_open_status() {
        return tax_fp_open_status;
    }

    /**
     * Same conversion as is_tax: true only for a case-insensitive "true", and false for null, "1"
     * or anything else.
     */
    public boolean isTax_fp_open_status() {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(tax_fp_open_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTax_fp_open_status(String tax_fp_open_status) {
        this.tax_fp_open_status = tax_fp_open_status;
    }

    public String getIdent_code() {
        return ident_code;
    }

    public void setIdent_code(String ident_code) {
        this.ident_code = ident_code;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    //剩余时间 单位：秒
    public int getCountdown() {
        // -1 is the not-yet-read marker; any other value, including 0, is returned as cached
        // without rereading dataTime.
        if (countdown == -1) {
            if (dataTime == null || dataTime.isEmpty()) {
                countdown = 0;
            }
            // dataTime is treated as milliseconds and truncated to whole seconds, so "90500" gives
            // 90. Null, empty, non-numeric or out-of-range text makes parseInt throw and the catch
            // sets 0. A dataTime of "-1000" yields -1, the marker itself, so it is recomputed on
            // every call.
            try {
                countdown = Integer.parseInt(dataTime) / 1000;
            } catch (Exception e) {
                countdown = 0;
            }
        }
        return countdown;
    }

    public void reduceCountdown() {
        // Decrements the cached value without reading dataTime first; if getCountdown has not run,
        // the marker -1 becomes -2 and is clamped to 0 below, after which getCountdown returns 0
        // instead of the parsed time.
        countdown--;
        // Clamping keeps the value at 0 or above, which also means it can never fall back to the
        // -1 marker.
        if (countdown < 0) {
            countdown = 0;
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        // Reads the non-transient fields in the default way before any custom step, as Java
        // serialization expects.
        in.defaultReadObject();
        // A transient int comes back as 0, which getCountdown would take as an already-read value;
        // resetting to -1 makes the first call after deserialization derive the countdown from
        // dataTime again.
        countdown = -1;
    }
}
