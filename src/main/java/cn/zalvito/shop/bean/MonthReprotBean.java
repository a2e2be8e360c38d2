/*
 * Holds a monthly report: the same summary figures as MonthBean, a year list, and one bean per
 * series (sales, profit, browser number, point number, fans number) rather than a list of them. It
 * extends BaseItemBean and only stores and returns values, so each getter yields null until the
 * field is filled. Each series bean in turn keeps x, y and xy lists, so a caller reaches the
 * points through calls such as getMonthSalesList().getXlist().
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.ArrayList;

/**
 * 月报表
 */
public class MonthReprotBean extends BaseItemBean {

    @FieldClass(value = MonthSalesListBean.class)
    private MonthSalesListBean monthSalesList; // 本月销量报表


    //选择的年份，选择的月份，本月销量，累计收益，即将到账，今日收益，本月收益，
    // 今日点击量，今日浏览量，粉丝数，
    // 年份列表yearList，月份收益列表monthProfitList
    //月浏览量MonthBrowserNumList月点击量MonthPointNumList月粉丝数MonthFansNumList
    private String selectedYear;
    private String selectedMonth;
    /**
     * Figures are strings stored as received; nothing here parses or validates them.
     */
    private String monthSales;
    private String sumProfit;
    private String soonProfit;
    private String todayProfit;
    private String monthProfit;
    private String todayClickNum;
    private String todayBrowserNum;
    private String fansNum;
    @FieldClass(value = String.class)
    private ArrayList<String> yearList;
    @FieldClass(value = MonthProfitListBean.class)
    private MonthProfitListBean monthProfitList;
    @FieldClass(value = MonthBrowserNumListBean.class)
    private MonthBrowserNumListBean monthBrowserNumList;
    @FieldClass(value = MonthPointNumListBean.class)
    private MonthPointNumListBean monthPointNumList;
    @FieldClass(value = MonthFansNumListBean.class)
    private MonthFansNumListBean monthFansNumList;

    /**
     * Setters keep the given reference without copying, so later edits to that bean or list show
     * through the getters.
     */
    public void setMonthSalesList(MonthSalesListBean monthSalesList) {
        this.monthSalesList = monthSalesList;
    }

    public MonthSalesListBean getMonthSalesList() {
        return monthSalesList;
    }


    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(String monthSales) {
        this.monthSales = monthSales;
    }

    public String getSumProfit() {
        return sumProfit;
    }

    public void setSumProfit(String sumProfit) {
        this.sumProfit = sumProfit;
    }

    public String getSoonProfit() {
        return soonProfit;
    }

    public void setSoonProfit(String soonProfit) {
        this.soonProfit = soonProfit;
    }

    public String getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(String todayProfit) {
        this.todayProfit = todayProfit;
    }

    public String getMonthProfit() {
        return monthProfit;
    }

    public void setMonthProfit(String monthProfit) {
        this.monthProfit = monthProfit;
    }

    public String getTodayClickNum() {
        return todayClickNum;
    }

    public void setTodayClickNum(String todayClickNum) {
        this.todayClickNum = todayClickNum;
    }

    public String getTodayBrowserNum() {
        return todayBrowserNum;
    }

    public void setTodayBrowserNum(String todayBrowserNum) {
        this.todayBrowserNum = todayBrowserNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public ArrayList<String> getYearList() {
        return yearList;
    }

    public void setYearList(ArrayList<String> yearList) {
        this.yearList = yearList;
    }

    /**
     * Series getters may return null, and the returned bean's own lists may also be null, so a
     * chain like getMonthProfitList().getXlist() needs a check at each level.
     */
    public MonthProfitListBean getMonthProfitList() {
        return monthProfitList;
    }

    public void setMonthProfitList(MonthProfitListBean monthProfitList) {
        this.monthProfitList = monthProfitList;
    }

    public MonthBrowserNumListBean getMonthBrowserNumList() {
        return monthBrowserNumList;
    }

    public MonthPointNumListBean getMonthPointNumList() {
        return monthPointNumList;
    }

    public MonthFansNumListBean getMonthFansNumList() {
        return monthFansNumList;
    }

    public void setMonthBrowserNumList(MonthBrowserNumListBean monthBrowserNumList) {
        this.monthBrowserNumList = monthBrowserNumList;
    }

    public void setMonthPointNumList(MonthPointNumListBean monthPointNumList) {
        this.monthPointNumList = monthPointNumList;
    }

    public void setMonthFansNumList(MonthFansNumListBean monthFansNumList) {
        this.monthFansNumList = monthFansNumList;
    }
}
