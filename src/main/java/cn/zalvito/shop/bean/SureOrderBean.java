/*
 * Carries the data of an order-confirmation response: amounts, status and stock flags as strings,
 * lists of invoice modes, products, activity gifts, pay modes and addresses, and the coupon,
 * balance and eb-coupon fields. Setters fill the state, and the helper methods then read it to
 * make screen choices: the address to show, the default invoice type and pay mode, whether any
 * product is bonded or zy, and whether coupons, balance or a used eb amount are present. Two
 * getters format a used amount through the pay_price string resource, so they need a Context
 * rather than being plain getters.
 */
package cn.zalvito.shop.bean;

import android.content.Context;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.bind.FieldClass;


import java.io.Serializable;
import java.util.ArrayList;

public class SureOrderBean implements Serializable {
    private String status;
    private String status_desc;
    private String amount;
    private String pmt;
    private String dn_one;
    private String dn_two;
    private String dn_three;
    private String dn_four;
    private String give_point;
    private String is_selected;
    private String weight;
    private String inventory_tension;//库存是否紧张
    private String guid;//支付流水号
    private String cost_amount;//商品总额
    private String products_num;//商品数
    private String invalid;//用户判断商品是否失效：0，未失效，1失效
    private String Stock_no_goods;
    private String low_stocks;
    private String total_amount;
    private String pmt_amount;
    private String select_num;


    /**
     * 发票信息
     */
    @FieldClass(value = InvoiceBean.class)
    private ArrayList<InvoiceBean> invoice_modes;
    private String online_payment_copy;
    /**
     * The annotation supplies the element class for this list, which the generic type alone does
     * not carry at runtime because of erasure; the same pattern applies to the other annotated
     * lists below.
     */
    @FieldClass(value = ShopcartProductBean.class)
    private ArrayList<ShopcartProductBean> products;
    @FieldClass(value = GifListBean.class)
    private ArrayList<GifListBean> act_list;

    @FieldClass(value = PayModes.class)
    private ArrayList<PayModes> pay_modes;
    @FieldClass(value = AddressBean.class)
    private ArrayList<AddressBean> addrs_list;
    private String cost_freight;//获取运费
    //可使用的券数量
    private String canUseTicketNum;
    //默认选定的券ID
    private String ticketId;
    //选定的券
    private HmCoinInfoBean selectTicket;

    //华美币
    private String balance;
    //是否可使用华美币 Y N
    private String can_use_balance;
    //实际使用华美币
    private String use_balance;

    /**
     * 是否用余额
     */
    private String is_ye;

    /**
     * There is no no-argument getter for use_hmb; the raw value only leaves this object already
     * formatted into the pay_price resource string, so callers need a Context.
     */
    public String getUse_hmb(Context mContext) {
        return String.format(mContext.getResources().getString(R.string.pay_price), use_hmb);
    }

    /**
     * 判断是否用eb券
     */
    public boolean isEmptyHmb() {
        // Treats null, the literal text "null", the empty string and zero written as "0", "0.0" or
        // "0.00" as no eb coupon used. Other spellings are not caught: "0.000" or " 0" return
        // false, as if an amount were used.
        if (use_hmb == null || "null".equals(use_hmb) || "".equals(use_hmb) || "0".equals(use_hmb) || "0.00".equals(use_hmb)
                || "0.0".equals(use_hmb)) {
            return true;
        }
        return false;
    }

    public void setUse_hmb(String use_hmb) {
        this.use_hmb = use_hmb;
    }

    /**
     * 使用的eb券
     */
    private String use_hmb;

    /**
     * Formats use_balance the same way getUse_hmb formats use_hmb, through the pay_price resource
     * string.
     */
    public String getUse_balance(Context mContext) {
        return String.format(mContext.getResources().getString(R.string.pay_price), use_balance);
    }

    public void setUse_balance(String use_balance) {
        this.use_balance = use_balance;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCost_amount() {
        return cost_amount;
    }

    public void setCost_amount(String cost_amount) {
        this.cost_amount = cost_amount;
    }

    public String getProducts_num() {
        return products_num;
    }

    public void setProducts_num(String products_num) {
        this.products_num = products_num;
    }

    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public String getStock_no_goods() {
        return Stock_no_goods;
    }

    public void setStock_no_goods(String stock_no_goods) {
        Stock_no_goods = stock_no_goods;
    }

    public String getLow_stocks() {
        return low_stocks;
    }

    public void setLow_stocks(String low_stocks) {
        this.low_stocks = low_stocks;
    }

    public String getPmt_amount() {
        return pmt_amount;
    }

    public void setPmt_amount(String pmt_amount) {
        this.pmt_amount = pmt_amount;
    }

    public String getSelect_num() {
        return select_num;
    }

    public void setSelect_num(String select_num) {
        this.select_num = select_num;
    }

    public String getInventory_tension() {
        return inventory_tension;
    }

    public void setInventory_tension(String inventory_tension) {
        this.inventory_tension = inventory_tension;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public String getGive_point() {
        return give_point;
    }

    public void setGive_point(String give_point) {
        this.give_point = give_point;
    }

    public String getDn_one() {
        return dn_one;
    }

    public void setDn_one(String dn_one) {
        this.dn_one = dn_one;
    }

    public String getDn_two() {
        return dn_two;
    }

    public void setDn_two(String dn_two) {
        this.dn_two = dn_two;
    }

    public String getDn_three() {
        return dn_three;
    }

    public void setDn_three(String dn_three) {
        this.dn_three = dn_three;
    }

    public String getDn_four() {
        return dn_four;
    }

    public void setDn_four(String dn_four) {
        this.dn_four = dn_four;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPmt() {
        return pmt;
    }

    public void setPmt(String pmt) {
        this.pmt = pmt;
    }

    public ArrayList<InvoiceBean> getInvoice_modes() {
        return invoice_modes;
    }

    public void setInvoice_modes(ArrayList<InvoiceBean> invoice_modes) {
        this.invoice_modes = invoice_modes;
    }

    public ArrayList<ShopcartProductBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ShopcartProductBean> products) {
        this.products = products;
    }

    public ArrayList<GifListBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(ArrayList<GifListBean> act_list) {
        this.act_list = act_list;
    }

    public ArrayList<PayModes> getPay_modes() {
        return pay_modes;
    }

    public void setPay_modes(ArrayList<PayModes> pay_modes) {
        this.pay_modes = pay_modes;
    }

    public ArrayList<AddressBean> getAddrs_list() {
        return addrs_list;
    }

    /**
     * Returns null only when the list is null or empty. Otherwise it returns the first address
     * whose isSelect_addr() is true, or falls back to the first entry. For example, with three
     * addresses where only the second is selected it returns the second, and with none selected it
     * returns the first.
     */
    public AddressBean getShowAdd() {
        if (addrs_list == null || addrs_list.size() == 0) {
            return null;
        }
        for (AddressBean bean : addrs_list) {
            if (bean.isSelect_addr()) {
                return bean;
            }
        }
        return addrs_list.get(0);
    }

    public void setAddrs_list(ArrayList<AddressBean> addrs_list) {
        this.addrs_list = addrs_list;
    }

    public String getCost_freight() {
        return cost_freight;
    }

    public void setCost_freight(String cost_freight) {
        this.cost_freight = cost_freight;
    }

    public String getOnline_payment_copy() {
        return online_payment_copy;
    }

    public void setOnline_payment_copy(String online_payment_copy) {
        this.online_payment_copy = online_payment_copy;
    }

    public String getCanUseTicketNum() {
        return canUseTicketNum;
    }

    public void setCanUseTicketNum(String canUseTicketNum) {
        this.canUseTicketNum = canUseTicketNum;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public HmCoinInfoBean getSelectTicket() {
        return selectTicket;
    }

    public void setSelectTicket(HmCoinInfoBean selectTicket) {
        this.selectTicket = selectTicket;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCan_use_balance() {
        return can_use_balance;
    }

    public void setCan_use_balance(String can_use_balance) {
        this.can_use_balance = can_use_balance;
    }

    /**
     * Balance counts as present unless StringUtils.isBlank says it is blank or it is zero written
     * as "0", "0.0" or "0.00"; a value such as "0.000" still counts as present.
     */
    public boolean haveBalance() {
        return !StringUtils.isBlank(balance)
                && !"0".equals(balance)
                && !"0.0".equals(balance)
                && !"0.00".equals(balance);
    }

    /**
     * Only the exact string "Y" gives true; "y", "N", null or anything else gives false.
     */
    public boolean is_ye() {
        return "Y".equals(is_ye);
    }

    public void setIs_ye(String is_ye) {
        this.is_ye = is_ye;
    }

    /**
     * 获取默认发票类型
     */
    public InvoiceBean getDefaultInvoiceType() {
        // Never returns null: with no invoice modes it hands back a new, empty InvoiceBean, and
        // otherwise the first mode is the default.
        if (invoice_modes == null || invoice_modes.isEmpty()) {
            return new InvoiceBean();
        }
        return invoice_modes.get(0);
    }

    /**
     * 获取默认支付方式
     */
    public PayModes getDefaultPay() {
        // Takes the first pay mode whose isDef_pay() is true, and a new PayModes when none is
        // marked. The loop reads pay_modes directly, so that list must be set before this is
        // called.
        for (PayModes p : pay_modes) {
            if (p.isDef_pay()) return p;
        }

        return new PayModes();
    }

    /**
     * 判断是否为保税订单
     */
    public boolean isBondedOrder() {
        // True as soon as one product reports getBsType(), so a single bonded item marks the whole
        // order; the products list must be set first.
        for (ShopcartProductBean bean : products) {
            if (bean.getBsType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same any-match rule as isBondedOrder, but using each product's isZy() flag.
     */
    public boolean isAbroad() {
        for (ShopcartProductBean bean : products) {
            if (bean.isZy()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses canUseTicketNum as an integer and compares it with zero. Null, "" or a decimal such
     * as "2.0" throws inside parseInt, and the catch prints the stack trace and returns false, so
     * any unparsable count means no usable coupons.
     */
    public boolean haveCanUse() {
        try {
            int id = Integer.parseInt(canUseTicketNum);
            return id > 0;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }
}
