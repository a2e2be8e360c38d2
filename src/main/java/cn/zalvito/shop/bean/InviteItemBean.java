/*
 * Describes one invited person in an invite list: avatar path, name, mobile number, and whether
 * and when the account was activated. All values are held as strings with plain accessors.
 */
package cn.zalvito.shop.bean;

public class InviteItemBean extends BaseItemBean {
    private String avatar_rel_path;
    private String name;
    private String if_jh;                   //是否激活
    private String jh_time;                 //激活时间
    private String mobile;

    public String getAvatar_rel_path() {
        return avatar_rel_path;
    }

    public void setAvatar_rel_path(String avatar_rel_path) {
        this.avatar_rel_path = avatar_rel_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passed through as received, with no parsing or default applied, so callers must handle null
     * themselves.
     */
    public String getIf_jh() {
        return if_jh;
    }

    public void setIf_jh(String if_jh) {
        this.if_jh = if_jh;
    }

    public String getJh_time() {
        return jh_time;
    }

    public void setJh_time(String jh_time) {
        this.jh_time = jh_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
