/*
 * Holds one in-app message and turns its time field into a relative age in getTimeDes. acceptTime
 * is the reference point when it is positive. At zero, its default, the current clock is used
 * instead, so the same message reads older each time it is shown.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * In-app push message. {time} in content is replaced by getTimeDes(), which tells how long ago
 * time (milliseconds, or seconds when ten digits long) was, seen from acceptTime.
 */
public class SMSPushBean implements Serializable {

    private String content;
    private String image;
    private String type;
    private String url1;
    private String url2;
    private String url4;
    private String bn;
    private String his_member_id;
    private String time;
    private long acceptTime;

    public String getTimeDes() {
        long then;
        try {
            // A null time makes trim throw, and non-numeric text makes parseLong throw. Both cases
            // land in the catch, which returns "" for null and the raw text otherwise.
            then = Long.parseLong(time.trim());
        } catch (Exception e) {
            return time == null ? "" : time;
        }
        // Values of ten characters or fewer are taken as seconds and scaled, e.g. "600" becomes
        // 600000 ms. Thirteen-digit values are used as they are.
        if (time.trim().length() <= 10) {
            then *= 1000;
        }
        // A time later than the reference gives a negative gap, which is clamped to 0 and so reads
        // as the first case. The division floors: a gap of 7,500,000 ms gives 125 minutes.
        long minutes = Math.max(0, (acceptTime > 0 ? acceptTime : System.currentTimeMillis()) - then) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            // Hours and days floor as well. 125 minutes gives "2小时前", 1439 minutes is still
            // counted in hours, and 1440 minutes gives "1天前".
            return minutes / 60 + "小时前";
        }
        return minutes / (60 * 24) + "天前";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl4() {
        return url4;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getHis_member_id() {
        return his_member_id;
    }

    public void setHis_member_id(String his_member_id) {
        this.his_member_id = his_member_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
    }
}
