/*
 * Holds one team member's order as received: identifiers, the dz_lv and m_lv values, creation
 * time, amount, payment and status values, all as strings, plus the order's goods list. Every
 * member is a plain getter or setter, so no field is parsed, validated or derived from another
 * here.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.util.List;

/**
 * Order of a member of the team.
 */
public class TeamOrderBean extends BaseItemBean {

    private String order_id;
    private String order_rel;
    private String member_id;
    private String user_name;
    private String dp_id;
    private String dz_lv;
    private String m_lv;
    private String createtime;
    /**
     * final_amount and goodsNums are text, so a caller summing or comparing them must parse them
     * and handle null or malformed values. goodsNums is not checked against the size of goodsList.
     */
    private String final_amount;
    private String payment;
    private String status;
    /**
     * status, statusflag and refund_status are three separate strings with no rule here linking
     * them, so one may change without the others.
     */
    private String statusflag;
    private String refund_status;
    /**
     * is_myself is a string, not a boolean, so a caller compares it with an exact value; null
     * matches nothing.
     */
    private String is_myself;
    private String goodsNums;
    /**
     * Names GoodsBean as the element class because the List's generic type is erased at run time.
     * The list stays null if it is never set.
     */
    @FieldClass(GoodsBean.class)
    private List<GoodsBean> goodsList;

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

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getDz_lv() {
        return dz_lv;
    }

    public void setDz_lv(String dz_lv) {
        this.dz_lv = dz_lv;
    }

    public String getM_lv() {
        return m_lv;
    }

    public void setM_lv(String m_lv) {
        this.m_lv = m_lv;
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

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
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

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public void setIs_myself(String is_myself) {
        this.is_myself = is_myself;
    }

    public String getGoodsNums() {
        return goodsNums;
    }

    public void setGoodsNums(String goodsNums) {
        this.goodsNums = goodsNums;
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }
}
