/*
 * Stores one invoice title with its invoice and order details, and derives two display values from
 * the title type. getInvoiceDesc picks the text shown for the choice, and isHaveInvoice reports as
 * a string whether any type is set. Both treat a blank type as no invoice.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.StringUtils;

/**
 * 发票实体类
 */

public class InvoiceBean extends BaseItemBean {

    private String id;          //发票id
    private String type;        //发票抬头类型 company 单位 personal 个人
    private String fp_title;    //单位名字
    private String fp_nsrsbh;   //纳税人识别号
    private String member_id;   //会员id
    private String bizuntcd;    //业务单元
    private String insert_time; //插入时间

    private String invoice_name;//发票显示名称
    private String invoice_id;
    private String download_url;

    private String ord_id;
    private String tax_code;    //税控码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFp_title() {
        return fp_title;
    }

    public void setFp_title(String fp_title) {
        this.fp_title = fp_title;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getBizuntcd() {
        return bizuntcd;
    }

    public void setBizuntcd(String bizuntcd) {
        this.bizuntcd = bizuntcd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Maps type to display text: "personal" gives the personal label, "company" gives fp_title,
     * and blank or any other value gives the no-invoice text. The match is case sensitive, so
     * "Company" also falls through to the no-invoice text.
     */
    public String getInvoiceDesc() {
        if (StringUtils.isBlank(type))
            return "不开发票";
        return type.equals("personal") ? "个人" : type.equals("company") ? fp_title : "不开发票";
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getInvoice_name() {
        return invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    /**
     * Returns the text "true" or "false", not a boolean, based only on whether type is blank. An
     * unrecognized type such as "other" therefore gives "true", while getInvoiceDesc shows the
     * no-invoice text for it.
     */
    public String isHaveInvoice() {
        return StringUtils.isBlank(type) ? "false" : "true";
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getOrd_id() {
        return ord_id;
    }

    public void setOrd_id(String ord_id) {
        this.ord_id = ord_id;
    }

    public String getTax_code() {
        return tax_code;
    }

    public void setTax_code(String tax_code) {
        this.tax_code = tax_code;
    }

    /**
     * Returns "" whenever StringUtils.isBlank judges the tax number blank, otherwise the stored
     * value.
     */
    public String getFp_nsrsbh() {
        return StringUtils.isBlank(fp_nsrsbh) ? "" : fp_nsrsbh;
    }

    public void setFp_nsrsbh(String fp_nsrsbh) {
        this.fp_nsrsbh = fp_nsrsbh;
    }
}
