/*
 * Holds a profile header as nine strings. Counts are kept as text, so showing them needs no
 * conversion, but any arithmetic needs parsing by the caller. Nothing is derived, and each getter
 * returns exactly what was set, or null if it never was.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Profile header of a material author: counts, attention state ("1"/"0") and the two tab titles.
 */
public class MyMaterialHeaderBean implements Serializable {

    private String user_name;
    private String user_photo;
    /**
     * The counts are strings such as "12". Adding one after a like goes through Integer.parseInt,
     * which throws on null or on non-numeric text.
     */
    private String like_count;
    private String download_count;
    private String fans_count;
    private String attention_count;
    /**
     * Compared as text. A null value equals neither "1" nor "0", so a test against "1" alone
     * treats null as no attention.
     */
    private String is_attention;
    /**
     * The two tab titles are stored as given, with no default supplied, so an unset title reads
     * null.
     */
    private String mine;
    private String collection;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getDownload_count() {
        return download_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(String attention_count) {
        this.attention_count = attention_count;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }
}
