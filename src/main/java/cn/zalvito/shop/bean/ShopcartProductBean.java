/*
 * Holds one cart row: identity, prices, quantity and spec as unparsed strings, a set of boolean
 * flags, two activity lists and the edit-mode state. Only two members compute anything: getBsType
 * compares the attribute code, and getStandard null-guards the spec text. Every other member is a
 * plain accessor, so nothing here checks that quantity is numeric or that editAfterCount agrees
 * with it.
 */
package cn.zalvito.shop.bean;

import android.content.Context;
import cn.zalvito.shop.utils.bind.FieldClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods row of the cart. is_selected, putaway, sale and zy come from the server; selectedEdit,
 * editCount and editAfterCount are the edit-mode state.
 */
public class ShopcartProductBean extends BaseItemBean {

    private String goods_id;
    private String product_id;
    private String bn;
    private String name;
    private String image_url;
    private String price;
    private String s_price;
    /**
     * Quantity arrives as text while editAfterCount is an int. Code moving a value between them
     * must parse it and handle null or non-numeric input itself.
     */
    private String quantity;
    private String gg;
    private String goodsAttr;
    private String status;
    private String status_desc;
    /**
     * A bean built without setting these flags reads false for each, since booleans default to
     * false.
     */
    private boolean is_selected;
    private boolean putaway;
    private boolean sale;
    private boolean zy;
    /**
     * The annotation gives GifListBean as the element class, which the list's erased generic type
     * cannot supply at run time.
     */
    @FieldClass(GifListBean.class)
    private ArrayList<GifListBean> act_list;
    @FieldClass(GifListBean.class)
    private ArrayList<GifListBean> zz_act;
    private boolean selectedEdit;
    private boolean editCount;
    /**
     * An int defaults to 0, so a row never put into edit mode reports 0 here rather than its
     * quantity.
     */
    private int editAfterCount;

    /**
     * Bonded goods (goodsAttr "20").
     */
    public boolean getBsType() {
        // The constant is on the left, so a null goodsAttr returns false instead of throwing. "20"
        // gives true, while "020" or " 20" gives false.
        return "20".equals(goodsAttr);
    }

    /**
     * Spec text of the row.
     */
    public String getStandard(Context context) {
        // The context parameter is not read. A null spec becomes "", so a caller never gets null
        // back.
        return gg == null ? "" : gg;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getS_price() {
        return s_price;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public boolean getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isPutaway() {
        return putaway;
    }

    public void setPutaway(boolean putaway) {
        this.putaway = putaway;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public boolean isZy() {
        return zy;
    }

    public void setZy(boolean zy) {
        this.zy = zy;
    }

    public ArrayList<GifListBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(ArrayList<GifListBean> act_list) {
        this.act_list = act_list;
    }

    public ArrayList<GifListBean> getZz_act() {
        return zz_act;
    }

    public void setZz_act(ArrayList<GifListBean> zz_act) {
        this.zz_act = zz_act;
    }

    public boolean isSelectedEdit() {
        return selectedEdit;
    }

    public void setSelectedEdit(boolean selectedEdit) {
        this.selectedEdit = selectedEdit;
    }

    public boolean isEditCount() {
        return editCount;
    }

    public void setEditCount(boolean editCount) {
        this.editCount = editCount;
    }

    public int getEditAfterCount() {
        return editAfterCount;
    }

    public void setEditAfterCount(int editAfterCount) {
        this.editAfterCount = editAfterCount;
    }
}
