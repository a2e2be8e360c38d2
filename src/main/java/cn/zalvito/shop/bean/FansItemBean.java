/*
 * Holds one fan entry as string fields, each with a getter and setter, plus a flag helper. The
 * type accessors read and write the if_dz field, and isDz turns that same field into a boolean. So
 * setType and isDz share one piece of state.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class FansItemBean extends BaseItemBean implements Serializable{

    private String avatar_rel_path;
    private String nick_name;
    private String regtime;
    private String mobile;
    /**
     * Backs getType, setType and isDz; no accessor carries the name if_dz.
     */
    private String if_dz;
    private String p_price;
    private String jianyi;
    private String num;
    private String fensi_member_id;
    private String dianzhu;

    public String getAvatar_rel_path() {
        return avatar_rel_path;
    }

    public void setAvatar_rel_path(String avatar_rel_path) {
        this.avatar_rel_path = avatar_rel_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns if_dz, the same value isDz tests, so the type is the raw string form of that flag.
     */
    public String getType() {
        return if_dz;
    }

    public void setType(String type) {
        this.if_dz = type;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }

    public String getJianyi() {
        return jianyi;
    }

    public void setJianyi(String jianyi) {
        this.jianyi = jianyi;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFensi_member_id() {
        return fensi_member_id;
    }

    public void setFensi_member_id(String fensi_member_id) {
        this.fensi_member_id = fensi_member_id;
    }

    public String getDianzhu() {
        return dianzhu;
    }

    public void setDianzhu(String dianzhu) {
        this.dianzhu = dianzhu;
    }

    /**
     * True only for exactly "Y". Calling equals on the literal makes a null if_dz give false
     * instead of throwing, and "y", "N" or an empty string also give false.
     */
    public boolean isDz(){
        if("Y".equals(if_dz)){
            return true;
        }
        return false;
    }
}
