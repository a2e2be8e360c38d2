/*
 * Describes one activity attached to an order: ids and names for the order, activity and batch, a
 * display color, and the gift products tied to it. The class and its gift element type are both
 * Serializable, so the object with its giftGoodsList can go through Java serialization. The only
 * logic is getIsGift, which classifies the activity by its bat_id.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderActivityListBean implements Serializable {
    private String id;
    private String ord_id;
    private String infoa_id;
    private String infoa_name;
    private String act_id;
    private String act_name;
    private String act_color;
    private String bat_id;
    private String bat_name;
    private String pro_id;
    private String gift_pro_ids;
    /**
     * The annotation names OrderGiftGoodBean.class, the same type as the list's elements.
     */
    @FieldClass(value = OrderGiftGoodBean.class)
    private ArrayList<OrderGiftGoodBean> giftGoodsList;

    /**
     * Returns true when bat_id is exactly one of "20", "32", "21" or "22", compared as whole
     * strings: "21" gives true, while "23" or " 20" with a leading space gives false. bat_id must
     * be set first, since each check calls equals on it and a null bat_id throws
     * NullPointerException.
     */
    public boolean getIsGift() {
        boolean g = false;
        if (bat_id.equals("20")) g = true;
        if (bat_id.equals("32")) g = true;
        if (bat_id.equals("21")) g = true;
        if (bat_id.equals("22")) g = true;
        return g;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getBat_id() {
        return bat_id;
    }

    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
    }

    public String getBat_name() {
        return bat_name;
    }

    public void setBat_name(String bat_name) {
        this.bat_name = bat_name;
    }

    public ArrayList<OrderGiftGoodBean> getGiftGoodsList() {
        return giftGoodsList;
    }

    public void setGiftGoodsList(ArrayList<OrderGiftGoodBean> giftGoodsList) {
        this.giftGoodsList = giftGoodsList;
    }

    public String getGift_pro_ids() {
        return gift_pro_ids;
    }

    public void setGift_pro_ids(String gift_pro_ids) {
        this.gift_pro_ids = gift_pro_ids;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoa_id() {
        return infoa_id;
    }

    public void setInfoa_id(String infoa_id) {
        this.infoa_id = infoa_id;
    }

    public String getInfoa_name() {
        return infoa_name;
    }

    public void setInfoa_name(String infoa_name) {
        this.infoa_name = infoa_name;
    }

    public String getOrd_id() {
        return ord_id;
    }

    public void setOrd_id(String ord_id) {
        this.ord_id = ord_id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }
}
