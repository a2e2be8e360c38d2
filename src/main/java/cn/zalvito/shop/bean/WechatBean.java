/*
 * Response holder with a flag, an error text and a list of WeChatImageBean entries, with
 * FieldClass naming WeChatImageBean as the list's element type; it has only plain getters and
 * setters.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class WechatBean {

    private String flag;
    private String error;
    @FieldClass(value = WeChatImageBean.class)
    List<WeChatImageBean> msg;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(List<WeChatImageBean> msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public List<WeChatImageBean> getMsg() {
        return msg;
    }
}
