/*
 * Order bean whose price accessors override OrderBean's so that they read and write p_price, a
 * field declared here.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class FansOrderBean extends OrderBean implements Serializable{
    private String p_price ;

    @Override
    public String getP_price() {
        return p_price;
    }

    @Override
    public void setP_price(String p_price) {
        this.p_price = p_price;
    }
}
