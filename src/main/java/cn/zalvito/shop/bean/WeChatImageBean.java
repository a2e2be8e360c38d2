/*
 * A plain holder for a QR-code URL and a member id. It does not implement Serializable, so it
 * cannot be put into an Intent as a Serializable extra.
 */
package cn.zalvito.shop.bean;

public class WeChatImageBean {
    private String wx_ew_url;//二维码的URL
    private String member_id;//会员的唯一ID

    public void setWx_ew_url(String wx_ew_url) {
        this.wx_ew_url = wx_ew_url;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getWx_ew_url() {
        return wx_ew_url;
    }

    public String getMember_id() {
        return member_id;
    }
}
