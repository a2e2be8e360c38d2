/*
 * Tracks a list's page number as a string, plus a marker page in flag where "0" means no marker is
 * set; the constructor's value replaces the "1" default.
 */
package cn.zalvito.shop.net;


/**
 * 分页
 */

public class PageInfo {
    private String pageNum = "1";
    private String flag = "0";
    private String extra;

    public PageInfo(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Parses, adds one and stores the result back, so "3" becomes "4"; a value that does not parse
     * resets to "1".
     */
    public void nextPage() {
        try {
            int pagenum = Integer.parseInt(pageNum);
            pageNum = pagenum + 1 + "";
        } catch (Exception e) {
            pageNum = "1";
            e.printStackTrace();
        }
    }

    public void previousPage() {
        // Leaves "1" unchanged; otherwise "4" becomes "3", and a value that does not parse resets
        // to "1".
        if (!"1".equals(pageNum))
            try {
                int pagenum = Integer.parseInt(pageNum);
                pageNum = pagenum - 1 + "";
            } catch (Exception e) {
                pageNum = "1";
                e.printStackTrace();
            }
    }

    public boolean matchesFlag() {
        return pageNum.equals(flag);
    }

    public boolean isFirstPage() {
        return pageNum.equals("1");
    }

    public boolean hasFlag() {
        return !"0".equals(flag);
    }

}
