/*
 * Extends BaseItemBean with thirty-eight String fields, from dp_id and dp_name through member_id,
 * fansNum and the fx_ prefixed group. Each field has a getter and setter that store and return the
 * value unchanged. No accessor checks, trims or converts anything, so numbers and times stay as
 * text and any parsing belongs to the caller. An instance starts empty or with only dp_id set, the
 * rest is filled through setters, and it can be serialized whole.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so any field change alters the computed id and breaks reading
 * instances serialized earlier. dp_name, dp_log_url and dp_zp_url share their names with fields of
 * ShareBean.ShopInfo.
 */
public class ShopInfoBean extends BaseItemBean implements Serializable {

    private String dp_id;
    private String master;
    private String dp_log_url;
    private String dp_name;
    private String wx_ew_url;
    private String dp_zp_url;
    /**
     * if_jh, if_dz and ye_disabled are Strings, not booleans, so they hold whatever text was set
     * and are null when never set. A caller testing them must compare text and handle null.
     */
    private String if_jh;
    private String fx_nick_name;
    private String nick_name;
    /**
     * productNum and fansNum are Strings, so an absent value is null rather than 0, and adding to
     * them requires parsing.
     */
    private String productNum;
    private String share_id;
    private String ye_disabled;
    /**
     * The _time fields (create_time, jh_time, dq_time, bf_time, bd_time, uy_time, ut_time,
     * update_time) are Strings in whatever format the caller supplied; no accessor parses or
     * checks them.
     */
    private String create_time;
    private String order_rel;
    private String zf_password;
    private String jh_time;
    private String dq_time;
    private String bf_member_id;
    private String bd_member_id;
    private String bf_time;
    private String bd_time;
    /**
     * ye_price and tx_price are text, so arithmetic on them needs parsing first, and string
     * comparison misorders them: "100.00" compares below "20.00".
     */
    private String ye_price;
    private String uy_time;
    private String tx_price;
    private String ut_time;
    private String bizuntcd;
    private String update_time;
    private String fx_member_id;
    private String if_dz;
    private String m_lv;
    private String lv_name;
    private String member_id;
    private String fansNum;
    private String master_wx_ew_url;
    private String fx_dp_id;
    private String fx_dp_logo_url;
    private String fx_mobile;
    private String fx_wx_url;

    /**
     * Declaring the one-argument constructor removes Java's implicit default constructor, so this
     * explicit empty one is what keeps no-argument creation, such as through Class.newInstance,
     * possible; it leaves every field null.
     */
    public ShopInfoBean() {
    }

    /**
     * Sets only dp_id and leaves the other thirty-seven fields null; a null argument gives the
     * same state as the empty constructor.
     */
    public ShopInfoBean(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getMember_id() { return member_id; }

    public void setMember_id(String member_id) { this.member_id = member_id; }

    public String getFx_member_id() { return fx_member_id; }

    public void setFx_member_id(String fx_member_id) { this.fx_member_id = fx_member_id; }

    public String getIf_dz() { return if_dz; }

    public void setIf_dz(String if_dz) { this.if_dz = if_dz; }

    public String getM_lv() {
        return m_lv;
    }

    public void setM_lv(String m_lv) {
        this.m_lv = m_lv;
    }

    public String getLv_name() {
        return lv_name;
    }

    public void setLv_name(String lv_name) {
        this.lv_name = lv_name;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getDp_log_url() {
        return dp_log_url;
    }

    public void setDp_log_url(String dp_log_url) {
        this.dp_log_url = dp_log_url;
    }

    public String getDp_name() {
        return dp_name;
    }

    public void setDp_name(String dp_name) {
        this.dp_name = dp_name;
    }

    public String getWx_ew_url() {
        return wx_ew_url;
    }

    public void setWx_ew_url(String wx_ew_url) {
        this.wx_ew_url = wx_ew_url;
    }

    public String getDp_zp_url() {
        return dp_zp_url;
    }

    public void setDp_zp_url(String dp_zp_url) {
        this.dp_zp_url = dp_zp_url;
    }

    public String getIf_jh() {
        return if_jh;
    }

    public void setIf_jh(String if_jh) {
        this.if_jh = if_jh;
    }

    public String getFx_nick_name() {
        return fx_nick_name;
    }

    public void setFx_nick_name(String fx_nick_name) {
        this.fx_nick_name = fx_nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getYe_disabled() {
        return ye_disabled;
    }

    public void setYe_disabled(String ye_disabled) {
        this.ye_disabled = ye_disabled;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_rel() {
        return order_rel;
    }

    public void setOrder_rel(String order_rel) {
        this.order_rel = order_rel;
    }

    public String getZf_password() {
        return zf_password;
    }

    public void setZf_password(String zf_password) {
        this.zf_password = zf_password;
    }

    public String getJh_time() {
        return jh_time;
    }

    public void setJh_time(String jh_time) {
        this.jh_time = jh_time;
    }

    public String getDq_time() {
        return dq_time;
    }

    public void setDq_time(String dq_time) {
        this.dq_time = dq_time;
    }

    public String getBf_member_id() {
        return bf_member_id;
    }

    public void setBf_member_id(String bf_member_id) {
        this.bf_member_id = bf_member_id;
    }

    public String getBd_member_id() {
        return bd_member_id;
    }

    public void setBd_member_id(String bd_member_id) {
        this.bd_member_id = bd_member_id;
    }

    public String getBf_time() {
        return bf_time;
    }

    public void setBf_time(String bf_time) {
        this.bf_time = bf_time;
    }

    public String getBd_time() {
        return bd_time;
    }

    public void setBd_time(String bd_time) {
        this.bd_time = bd_time;
    }

    public String getYe_price() {
        return ye_price;
    }

    public void setYe_price(String ye_price) {
        this.ye_price = ye_price;
    }

    public String getUy_time() {
        return uy_time;
    }

    public void setUy_time(String uy_time) {
        this.uy_time = uy_time;
    }

    public String getTx_price() {
        return tx_price;
    }

    public void setTx_price(String tx_price) {
        this.tx_price = tx_price;
    }

    public String getUt_time() {
        return ut_time;
    }

    public void setUt_time(String ut_time) {
        this.ut_time = ut_time;
    }

    public String getBizuntcd() {
        return bizuntcd;
    }

    public void setBizuntcd(String bizuntcd) {
        this.bizuntcd = bizuntcd;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getFx_dp_id() { return fx_dp_id; }

    public void setFx_dp_id(String fx_dp_id) { this.fx_dp_id = fx_dp_id; }

    public String getFansNum() { return fansNum; }

    public void setFansNum(String fansNum) { this.fansNum = fansNum; }

    public String getMaster_wx_ew_url() { return master_wx_ew_url; }

    public void setMaster_wx_ew_url(String master_wx_ew_url) { this.master_wx_ew_url = master_wx_ew_url; }

    /**
     * These three setters take a parameter named value but store it in the field their name shows;
     * the matching getters follow just below.
     */
    public void setFx_mobile(String value){ this.fx_mobile = value ; }
    public void setFx_dp_logo_url(String value){ this.fx_dp_logo_url = value ; }
    public void setFx_wx_url(String value){ this.fx_wx_url = value ; }

    public String getFx_mobile() { return fx_mobile; }
    public String getFx_dp_logo_url() { return fx_dp_logo_url; }
    public String getFx_wx_url() { return fx_wx_url; }
}
