/*
 * Report-reason item extending BaseItemBean that holds an id, the reason text and a button flag,
 * set through the three-argument constructor or through the setters.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;

public class ReportBean extends BaseItemBean implements Serializable {

    private String reason_id;
    private String report_reason;
    private boolean report_button;
    public ReportBean() {
    }

    public ReportBean(String reason_id, String report_reason, boolean report_button) {
        this.reason_id = reason_id;
        this.report_reason = report_reason;
        this.report_button = report_button;
    }

    /**
     * Ids that StringUtils.isBlank treats as blank come back as an empty string, so this getter
     * never returns null.
     */
    public String getreason_id() {
        return StringUtils.isBlank(reason_id) ? "" : reason_id;
    }

    public void setreason_id(String bn) {
        this.reason_id = bn;
    }

    public String getReport_reason() {
        return report_reason;
    }

    public void setReport_reason(String goods_name) {
        this.report_reason = goods_name;
    }

    /**
     * Plain boolean, so a ReportBean built with the no-argument constructor reads false until it
     * is set.
     */
    public boolean getReport_button() {
        return report_button;
    }

    public void setReport_button(boolean report_button) {
        this.report_button = report_button;
    }

}
