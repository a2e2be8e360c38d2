/*
 * Holds one flash-sale slot as five text fields with plain accessors and no logic.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Time slot of the flash sale: type "1" on sale, "0" coming; flag "1" marks the current slot.
 */
public class GetTimeBean implements Serializable {

    private String st_id;
    private String time_h;
    private String msg;
    /**
     * type and flag are strings. A null value equals neither "1" nor "0", so a slot with no type
     * passes neither "1".equals(type) nor "0".equals(type).
     */
    private String type;
    private String flag;

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getTime_h() {
        return time_h;
    }

    public void setTime_h(String time_h) {
        this.time_h = time_h;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
