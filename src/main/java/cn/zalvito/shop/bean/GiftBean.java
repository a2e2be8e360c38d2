package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * A gift of a promotion; checked marks the chosen one, postion is its place in the choice view.
 */
public class GiftBean implements Serializable {

    private String bat_id;
    private String product_id;
    private String unit_nm;
    private String img_url;
    private String prod_num;
    /**
     * checked and postion start as false and 0 until set, so an unset gift reads as not chosen and
     * at the first place.
     */
    private boolean checked;
    private int postion;

    /**
     * The chosen gift as the cart request wants it: promotion id and gift product id.
     */
    public String changeGifIds() {
        // For bat_id "12" and product_id "345" this gives "12,345". A null field comes out as the
        // text "null".
        return bat_id + "," + product_id;
    }

    public String getBat_id() {
        return bat_id;
    }

    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUnit_nm() {
        return unit_nm;
    }

    public void setUnit_nm(String unit_nm) {
        this.unit_nm = unit_nm;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getProd_num() {
        return prod_num;
    }

    public void setProd_num(String prod_num) {
        this.prod_num = prod_num;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
