/*
 * Carries one month of incentive progress as list data: the month, the progress text, a commission
 * figure and the last update time. All four are kept as strings exactly as received, with plain
 * getters and setters and no checks.
 */
package cn.zalvito.shop.bean;

public class IncentiveProgressBean extends BaseItemBean {
    private String month;           //月份
    private String jindu;           //进度显示
    private String yongjinCha;      //佣金
    private String last_modified;   //当月最后更新时间。佣金计算的结束时间

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getYongjinCha() {
        return yongjinCha;
    }

    public void setYongjinCha(String yongjinCha) {
        this.yongjinCha = yongjinCha;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
