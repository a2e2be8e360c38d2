/*
 * Holds one article as five text fields (id, title, thumbnail, link and creation time) with plain
 * accessors and no logic.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Article of the business school.
 */
public class CollegeItemBean implements Serializable {

    private String id;
    private String title;
    private String thumbnail;
    private String url;
    /**
     * The creation time is kept as received text. Sorting by it as a string matches time order
     * only if every value has the same fixed-width format.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
