/*
 * Wraps a single ypoint string behind a getter and setter; not Serializable.
 */
package cn.zalvito.shop.bean;

public class Ypoint {

    private String ypoint;


    public String getYpoint() {
        return ypoint;
    }

    public void setYpoint(String ypoint) {
        this.ypoint = ypoint;
    }
}
