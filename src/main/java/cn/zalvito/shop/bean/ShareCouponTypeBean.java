/*
 * Describes one kind of shareable coupon by type code, name and description text, all strings with
 * plain accessors. Because it implements Serializable, it can be passed whole in an Intent extra
 * or a Bundle.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A kind of coupon that can be shared, with its text.
 */
public class ShareCouponTypeBean implements Serializable {

    private String type;
    private String name;
    private String describe;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
