/*
 * Describes a user shown alongside a material entry: photo, name, member id, and the two flag
 * strings is_attention and is_myself. All values are held as strings and passed through unchanged
 * by the accessors.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

public class MaterialAttentionBean extends BaseItemBean implements Serializable {
    private String user_photo;
    private String user_name;
    private String is_attention;
    private String member_id;
    private String is_myself;

    /**
     * The no-argument constructor leaves every field null, for code that fills the bean through
     * setters.
     */
    public MaterialAttentionBean() {

    }

    /**
     * Sets all five fields in one call, in field order. Arguments are stored as given, with no
     * null or format checks.
     */
    public MaterialAttentionBean(String user_photo, String user_name, String is_attention, String member_id, String is_myself) {
        this.user_photo = user_photo;
        this.user_name = user_name;
        this.is_attention = is_attention;
        this.member_id = member_id;
        this.is_myself = is_myself;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getIs_myself() {
        return is_myself;
    }

    public void setIs_myself(String is_myself) {
        this.is_myself = is_myself;
    }
}
