/*
 * Holds one promotion: its id and names, two display flags and its gift list, with plain
 * accessors.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A promotion with its gifts; allSelect shows every gift, outText shows the promotion text
 * instead of the gift.
 */
public class GifListBean implements Serializable {

    private String bat_id;
    private String bat_name;
    private String infoa_name;
    /**
     * Both flags are primitive booleans, so they read false until set and can never be null.
     */
    private boolean allSelect;
    private boolean outText;
    /**
     * FieldClass names GiftBean, the same type as the list's element parameter. Keep the two in
     * step if the element type changes.
     */
    @FieldClass(GiftBean.class)
    private ArrayList<GiftBean> act_list;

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

    public String getInfoa_name() {
        return infoa_name;
    }

    public void setInfoa_name(String infoa_name) {
        this.infoa_name = infoa_name;
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }

    public boolean isOutText() {
        return outText;
    }

    public void setOutText(boolean outText) {
        this.outText = outText;
    }

    public ArrayList<GiftBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(ArrayList<GiftBean> act_list) {
        this.act_list = act_list;
    }
}
