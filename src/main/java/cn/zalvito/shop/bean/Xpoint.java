/*
 * Wraps a single xpoint string behind a getter and setter; not Serializable.
 */
package cn.zalvito.shop.bean;

public class Xpoint {

    private String xpoint;


    public String getXpoint() {
        return xpoint;
    }

    public void setXpoint(String xpoint) {
        this.xpoint = xpoint;
    }
}
