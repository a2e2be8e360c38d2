/*
 * Carries month-level statistics: the selected year and month, summary figures for sales, profits,
 * clicks, browsing and fans, a year list, and five series lists. Values are only stored and
 * returned; nothing is computed, validated or defaulted, so every getter returns null until its
 * setter runs. The series lists hold MonthSalesListBean, MonthProfitListBean,
 * MonthBrowserNumListBean, MonthPointNumListBean and MonthFansNumListBean items, each keeping its
 * own x, y and xy lists. Unlike MonthReprotBean it extends no class and holds each series as a
 * List of beans rather than a single bean.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class MonthBean {
    //选择的年份，选择的月份，本月销量，累计收益，即将到账，今日收益，本月收益，
    // 今日点击量，今日浏览量，粉丝数，
    // 年份列表yearList，月份销量列表monthSalesList，月份收益列表monthProfitList
    //月浏览量MonthBrowserNumList月点击量MonthPointNumList月粉丝数MonthFansNumList
    private String selectedYear;
    private String selectedMonth;
    /**
     * Summary figures are strings stored as received; a caller doing arithmetic must parse them
     * and handle bad input itself.
     */
    private String monthSales;
    private String sumProfit;
    private String soonProfit;
    private String todayProfit;
    private String monthProfit;
    private String todayClickNum;
    private String todayBrowserNum;
    private String fansNum;
    private List<String> yearList;
    @FieldClass(value = MonthSalesListBean.class)
    private List<MonthSalesListBean> monthSalesList;
    @FieldClass(value = MonthProfitListBean.class)
    private List<MonthProfitListBean> monthProfitList;
    @FieldClass(value = MonthBrowserNumListBean.class)
    private List<MonthBrowserNumListBean> monthBrowserNumList;
    @FieldClass(value = MonthPointNumListBean.class)
    private List<MonthPointNumListBean> monthPointNumList;
    @FieldClass(value = MonthFansNumListBean.class)
    private List<MonthFansNumListBean> monthFansNumList;

    /**
     * Setters keep the caller's list reference without copying, so later edits to that list show
     * through the getters.
     */
    public void setYearList(List<String> yearList) {
        this.yearList = yearList;
    }

    public void setMonthSalesList(List<MonthSalesListBean> monthSalesList) {
        this.monthSalesList = monthSalesList;
    }

    public void setMonthProfitList(List<MonthProfitListBean> monthProfitList) {
        this.monthProfitList = monthProfitList;
    }

    public void setMonthBrowserNumList(List<MonthBrowserNumListBean> monthBrowserNumList) {
        this.monthBrowserNumList = monthBrowserNumList;
    }

    public void setMonthPointNumList(List<MonthPointNumListBean> monthPointNumList) {
        this.monthPointNumList = monthPointNumList;
    }

    public void setMonthFansNumList(List<MonthFansNumListBean> monthFansNumList) {
        this.monthFansNumList = monthFansNumList;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public void setMonthSales(String monthSales) {
        this.monthSales = monthSales;
    }

    public void setSumProfit(String sumProfit) {
        this.sumProfit = sumProfit;
    }

    public void setSoonProfit(String soonProfit) {
        this.soonProfit = soonProfit;
    }

    public void setTodayProfit(String todayProfit) {
        this.todayProfit = todayProfit;
    }

    public void setMonthProfit(String monthProfit) {
        this.monthProfit = monthProfit;
    }

    public void setTodayClickNum(String todayClickNum) {
        this.todayClickNum = todayClickNum;
    }

    public void setTodayBrowserNum(String todayBrowserNum) {
        this.todayBrowserNum = todayBrowserNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * List getters return the stored reference, or null when unset, so callers must check before
     * iterating.
     */
    public List<String> getYearList() {
        return yearList;
    }

    public List<MonthSalesListBean> getMonthSalesList() {
        return monthSalesList;
    }

    public List<MonthProfitListBean> getMonthProfitList() {
        return monthProfitList;
    }

    public List<MonthBrowserNumListBean> getMonthBrowserNumList() {
        return monthBrowserNumList;
    }

    public List<MonthPointNumListBean> getMonthPointNumList() {
        return monthPointNumList;
    }

    public List<MonthFansNumListBean> getMonthFansNumList() {
        return monthFansNumList;
    }

    /**
     * Nothing ties selectedYear to an entry of yearList or selectedMonth to a real month.
     */
    public String getSelectedYear() {
        return selectedYear;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public String getMonthSales() {
        return monthSales;
    }

    public String getSumProfit() {
        return sumProfit;
    }

    public String getSoonProfit() {
        return soonProfit;
    }

    public String getTodayProfit() {
        return todayProfit;
    }

    public String getMonthProfit() {
        return monthProfit;
    }

    public String getTodayClickNum() {
        return todayClickNum;
    }

    public String getTodayBrowserNum() {
        return todayBrowserNum;
    }

    public String getFansNum() {
        return fansNum;
    }
}
