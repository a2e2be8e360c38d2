/*
 * Pairs a tab's id with its title. Both are text and null until set.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Category (tab) of the business school.
 */
public class CollegeTypeItemBean implements Serializable {

    private String id;
    private String title;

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
}
