/*
 * Holds a name and an image string, dz_name and dz_image, on top of BaseItemBean's item type and
 * line flag. It has plain accessors and no logic.
 */
package cn.zalvito.shop.bean;

public class DefaultSignBean extends BaseItemBean {
    private String dz_name;
    private String dz_image;

    public String getDz_image() {
        return dz_image;
    }

    public void setDz_image(String dz_image) {
        this.dz_image = dz_image;
    }

    public String getDz_name() {
        return dz_name;
    }

    public void setDz_name(String dz_name) {
        this.dz_name = dz_name;
    }

}
