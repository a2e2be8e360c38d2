/*
 * Holds one point of progress chart data as text and parses each coordinate to a float on every
 * read.
 */
package cn.zalvito.shop.bean;


import java.io.Serializable;

/**
 * 进度数据bean
 */

public class ListXYpoint implements Serializable{
    private String xpoint;
    private String ypoint;

    /**
     * Any parse failure, including a null value, prints the stack trace and yields 0.0f. For
     * example, "12.5" gives 12.5f and "abc" gives 0.0f.
     */
    public float getXpoint() {
        float xpoints;
        try {
            xpoints = Float.valueOf(xpoint);
        } catch (Exception e) {
            e.printStackTrace();
            xpoints = 0.0f;
        }
        return xpoints;
    }

    public void setXpoint(String xpoint) {
        this.xpoint = xpoint;
    }

    /**
     * Uses the same parsing and the same 0.0f fallback as getXpoint.
     */
    public float getYpoint() {
        float ypoints;
        try {
            ypoints = Float.valueOf(ypoint);
        } catch (Exception e) {
            e.printStackTrace();
            ypoints = 0.0f;
        }
        return ypoints;
    }

    public void setYpoint(String ypoint) {
        this.ypoint = ypoint;
    }
}
