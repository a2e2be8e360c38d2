/*
 * Pairs one picture URL with a selected flag that starts false. Code that toggles selection calls
 * setSelected and reads isSelected, and nothing here limits how many pictures are selected at
 * once.
 */
package cn.zalvito.shop.bean;

/**
 * Picture that can be picked for sharing a material.
 */
public class MaterialImageItemBean extends BaseItemBean {

    private String imageUrl;
    private boolean selected;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
