/*
 * Data holder for one material post: the poster's avatar and nickname, the creation time, the
 * text, an image list, and the product, goods and material ids it refers to, with plain getters
 * and setters. It extends BaseItemBean, and the FieldClass annotation on the image list names
 * String as its element type.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材
 *
 */
public class MaterialBean extends BaseItemBean{

	private String create_pic; //发布人的头像
    private String create_name;  //发布人的昵称
    /**
     * Kept as the string exactly as received; nothing here parses it.
     */
    private String create_time;
    private String material_txt;
    @FieldClass(value = String.class)
    private ArrayList<String> materialImage;
    private String product_id;
    private String goods_id;
    private String material_id;

    public String getCreate_pic() {
        return create_pic;
    }

    public String getCreate_name() {
        return create_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMaterial_txt() {
        return material_txt;
    }

    /**
     * Returns the stored list itself, typed as List, so changes made through it affect this bean;
     * it is null until set.
     */
    public List<String> getMaterialImage() {
        return materialImage;
    }

    public void setCreate_pic(String create_pic) {
        this.create_pic = create_pic;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMaterial_txt(String material_txt) {
        this.material_txt = material_txt;
    }

    /**
     * Stores the given list by reference rather than copying it.
     */
    public void setMaterialImage(ArrayList<String> list) {
        this.materialImage = list;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }
}
