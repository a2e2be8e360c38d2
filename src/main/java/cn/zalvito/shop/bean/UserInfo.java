/*
 * Holds a member's profile as strings: the two member ids, name, nickname, image path, lvl_nm,
 * mobile, pn_amt, sex and unionid, each with a plain getter and setter. Nothing is parsed or
 * checked, so numeric-looking values such as pn_amt stay text. Being Serializable, an instance can
 * be passed whole between components through Java serialization. toString builds a readable dump
 * of the fields for inspection.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String member_id;
    private String member_iv_id;
    private String name;
    private String nick_name;
    private String imagepath;
    private String lvl_nm;
    private String mobile;
    private String pn_amt;
    private String sex;
    /**
     * Listed first among the accessors but left out of toString, so it never shows up in that text
     * form.
     */
    private String unionid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_iv_id() {
        return member_iv_id;
    }

    public void setMember_iv_id(String member_iv_id) {
        this.member_iv_id = member_iv_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getLvl_nm() {
        return lvl_nm;
    }

    public void setLvl_nm(String lvl_nm) {
        this.lvl_nm = lvl_nm;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPn_amt() {
        return pn_amt;
    }

    public void setPn_amt(String pn_amt) {
        this.pn_amt = pn_amt;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Prints each field except unionid in single quotes, and an unset field appears as null. For
     * example, a user with member_id "12" and nothing else set prints as UserInfo{member_id='12',
     * member_iv_id='null', ... , sex='null'}.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "member_id='" + member_id + '\'' +
                ", member_iv_id='" + member_iv_id + '\'' +
                ", name='" + name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", imagepath='" + imagepath + '\'' +
                ", lvl_nm='" + lvl_nm + '\'' +
                ", mobile='" + mobile + '\'' +
                ", pn_amt='" + pn_amt + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
