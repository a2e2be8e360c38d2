package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A day that has lives, as yyyy-MM-dd.
 */
public class LiveDateBean implements Serializable {

    /**
     * Text in the fixed yyyy-MM-dd form sorts by date when compared as strings.
     */
    private String ymd;

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
