/*
 * Represents one order in a list view, extending BaseItemBean with order, payment, shipping and
 * status fields kept as raw Strings plus the list of goods. Two pieces of logic sit on top of the
 * data: totalProductsNum adds up item quantities from goodsList, and a lazily computed countdown
 * turns dataTime, read as milliseconds, into whole seconds that reduceCountdown lowers by one per
 * call down to zero. The countdown is cached in a field, so changing dataTime after the first read
 * does not change it.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.ArrayList;

public class OrderBean extends BaseItemBean {

    private String order_id;
    private String member_id;
    private String order_rel;
    private String final_amount;
    private String total_amount;
    private String pay_status;
    private String status;
    private String createtime;
    @FieldClass(value = GoodsBean.class)
    private ArrayList<GoodsBean> goodsList;
    private String iv_ord_no;
    private String source;
    private String statusflag;
    private String flag;
    private String sourceflag;
    private String payment;
    private String paymentdesc;
    private String ship_name;
    private String ship_addr;
    private String p_price; //商品金额
    private String is_myself;
    private String ship_area;
    private String goodsNums;
    private String dataTime;
    private String is_cancel;

    private String refund_status;

    /**
     * Cached remaining seconds, where null means not yet derived from dataTime; being transient,
     * it is skipped by serializers that honour the modifier, so a restored object recomputes it on
     * first read.
     */
    private transient Integer countdown;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public ArrayList<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsBean> goodsList) {
        this.goodsList = goodsList;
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

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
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

    public String getSourceflag() {
        return sourceflag;
    }

    public void setSourceflag(String sourceflag) {
        this.sourceflag = sourceflag;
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

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }


    //所有商品数量
    public String totalProductsNum() {
        // Parses each GoodsBean's nums as an int and sums them: nums "2" and "3" give "5", and an
        // empty list gives "0". goodsList must be non-null and every nums a plain integer string,
        // or NullPointerException or NumberFormatException reaches the caller.
        int sum = 0;
        for (GoodsBean bean : goodsList) {
            sum += Integer.parseInt(bean.getNums());
        }
        return String.valueOf(sum);
    }


    public String getShip_area() {
        return ship_area;
    }

    public void setShip_area(String ship_area) {
        this.ship_area = ship_area;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public void setIs_myself(String is_myself) {
        this.is_myself = is_myself;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getGoodsNums() {
        return goodsNums;
    }

    public void setGoodsNums(String goodsNums) {
        this.goodsNums = goodsNums;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }


    public String getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(String is_cancel) {
        this.is_cancel = is_cancel;
    }


    //剩余时间 单位：秒
    public int getCountdown() {
        // Computed once: after the first call the cached value is returned even if dataTime
        // changes.
        if (countdown == null) {
            if (dataTime == null || dataTime.isEmpty()) {
                countdown = 0;
            }
            // Integer division truncates, so dataTime "125900" gives 125. A null, empty or
            // non-numeric dataTime, or one beyond int range, makes parseInt throw and the catch
            // leaves 0; a negative value such as "-1500" gives -1.
            try {
                countdown = Integer.parseInt(dataTime) / 1000;
            } catch (Exception e) {
                countdown = 0;
            }
        }
        return countdown;
    }

    public void reduceCountdown() {
        // Before the first read, derives the value from dataTime and then subtracts one, so a
        // first call with dataTime "5000" leaves 4.
        if (countdown == null) {
            countdown = getCountdown() - 1;
        } else countdown--;
        // Clamps at zero so calls after expiry stay at 0 rather than going negative: 1 becomes 0,
        // then stays 0.
        if (countdown < 0) {
            countdown = 0;
        }
    }
}
