/*
 * Carries one message's title, content, type and url as four strings, with no parsing or defaults.
 * Any unset field reads null, so display code should check title and content before using them.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Content of a push message.
 */
public class NotifyInfoBean implements Serializable {

    private String title;
    private String content;
    /**
     * type is free text here, and no set of values is enforced.
     */
    private String type;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
