package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * An uploaded picture or video: type, url and, for a video, its first frame.
 */
public class MediaUploadBean implements Serializable {

    private String type;
    private String url;
    /**
     * Stays null unless set, and a picture may carry none, so check it before use.
     */
    private String first_frame_img;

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

    public String getFirst_frame_img() {
        return first_frame_img;
    }

    public void setFirst_frame_img(String first_frame_img) {
        this.first_frame_img = first_frame_img;
    }
}
