/*
 * Holds WeChat binding state as two strings. bundle_type stays raw text and nothing here
 * interprets it, so any check against the bound value happens in the caller.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class WeChatStateBean implements Serializable{
    private String bundle_type;//绑定状态：与后接口对接的值是1：绑定
    private String wx_nick_name;//微信的昵称

    public void setBundle_type(String bundle_type) {
        this.bundle_type = bundle_type;
    }

    public void setWx_nick_name(String wx_nick_name) {
        this.wx_nick_name = wx_nick_name;
    }

    public String getBundle_type() {
        return bundle_type;
    }

    public String getWx_nick_name() {
        return wx_nick_name;
    }
}
