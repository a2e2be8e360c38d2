/*
 * Holds whether the business block is shown, together with its column tiles. SpecialColumns is a
 * static nested type, so tiles can be built and deserialized without an outer instance.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * Business-school block of my shop; ifShow "true" shows it.
 */
public class MyShopBusinessBean implements Serializable {

    /**
     * A string, not a boolean, so the test compares text. "true".equals(ifShow) is false both for
     * null and for "TRUE", because String.equals is case-sensitive.
     */
    private String ifShow;
    /**
     * The annotation names the nested SpecialColumns as the element class and must match the
     * list's type argument.
     */
    @FieldClass(SpecialColumns.class)
    private List<SpecialColumns> specialColumns;

    public String getIfShow() {
        return ifShow;
    }

    public void setIfShow(String ifShow) {
        this.ifShow = ifShow;
    }

    public List<SpecialColumns> getSpecialColumns() {
        return specialColumns;
    }

    public void setSpecialColumns(List<SpecialColumns> specialColumns) {
        this.specialColumns = specialColumns;
    }

    /**
     * A column tile: title, picture and the column id.
     */
    public static class SpecialColumns implements Serializable {

        private String icon_id;
        private String title;
        private String thumbnail;

        public String getIcon_id() {
            return icon_id;
        }

        public void setIcon_id(String icon_id) {
            this.icon_id = icon_id;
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
    }
}
