/*
 * Holds one shopping cart's totals and stock-state strings, plus its product groups, gift ticket
 * strings and activity entries, and runs cart-wide operations over those groups. Selection lives
 * at three levels: the cart's isSelectEdit flag, each ShopcartGroupBean's own flag and select_all
 * string, and each ShopcartProductBean's selectedEdit and is_selected flags. setSelectEdit and
 * setSelectAllEdit push a state down through groups to products, while selectEditVariety pulls it
 * back up from the groups. The collector methods walk every group's goods in order and append
 * values to caller-supplied StringBuffers as comma-separated text.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import cn.zalvito.shop.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopcartBean implements Serializable{
    /**
     * Kept as text, but setCost_amount(double) parses it, so once that overload is used it must
     * already hold a numeric string.
     */
    private String cost_amount;
    private String total_amount;
    private String guid;
    private String Stock_no_goods;
    private String low_stocks;
    private String pmt_amount;
    private String select_num;
    private String products_num;
    private String invalid;
    private String inventory_tension;

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    // 购物车的原价
    public String getCost_amount() {
        return cost_amount;
    }

    public void setCost_amount(String cost_amount) {
        this.cost_amount = cost_amount;
    }

    /**
     * Adds the amount to the current cost instead of replacing it: with cost_amount "100" and an
     * argument of 15.5 the field becomes "115.5". A null cost_amount makes Double.parseDouble
     * throw NullPointerException, and a non-numeric one throws NumberFormatException.
     */
    public void setCost_amount(double PMT_amount) {
        this.cost_amount = String.valueOf(Double.parseDouble(this.cost_amount) + PMT_amount);
    }

    // 购物车内的产品总数量
    public String getProducts_num() {
        return products_num;
    }

    public void setProducts_num(String products_num) {
        this.products_num = products_num;
    }

    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    // 无货的商品
    public String getStock_no_goods() {
        return Stock_no_goods;
    }

    public void setStock_no_goods(String guid) {
        this.Stock_no_goods = guid;
    }

    // 库存紧张的商品
    public String getLow_stocks() {
        return low_stocks;
    }

    public void setLow_stocks(String stock_no_goods) {
        this.low_stocks = stock_no_goods;
    }

    // 优惠金额
    public String getPmt_amount() {
        return pmt_amount;
    }

    public void setPmt_amount(String pmt_amount) {
        this.pmt_amount = pmt_amount;
    }

    // 已经选择的数量
    public String getSelect_num() {
        return select_num;
    }

    public void setSelect_num(String select_num) {
        this.select_num = select_num;
    }

    public String getInventory_tension() {
        return inventory_tension;
    }

    public void setInventory_tension(String inventory_tension) {
        this.inventory_tension = inventory_tension;
    }

    public ArrayList<ShopcartGroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<ShopcartGroupBean> groupList) {
        this.groupList = groupList;
    }

    @FieldClass(value = ShopcartGroupBean.class)
    private ArrayList<ShopcartGroupBean> groupList;

    public ArrayList<String> getGift_ticket_list() {
        return gift_ticket_list;
    }

    public void setGift_ticket_list(ArrayList<String> gift_ticket_list) {
        this.gift_ticket_list = gift_ticket_list;
    }

    @FieldClass(value = String.class)
    private ArrayList<String> gift_ticket_list;

    public ArrayList<GifListBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(ArrayList<GifListBean> act_list) {
        this.act_list = act_list;
    }

    @FieldClass(value = GifListBean.class)
    private ArrayList<GifListBean> act_list;

    /**
     * Cart-wide edit-selection flag, written by setSelectEdit and recomputed by selectEditVariety,
     * read back through isSelectAllEdit.
     */
    private boolean isSelectEdit;

    public boolean isSelectAllEdit() {
        return isSelectEdit;
    }

    /**
     * Sets the cart flag and cascades it through each group's setSelectEdit, which sets every
     * product's selectedEdit; groupList and every group's goodsList must be non-null.
     */
    public void setSelectEdit(boolean selectEdit) {
        isSelectEdit = selectEdit;
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            shopcartGroupBean.setSelectEdit(selectEdit);
        }
    }

    /**
     * 是否有选中的点
     */
    public boolean isHaveSelectEdit() {
        boolean isHaveSelectEdit = false;
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            for (ShopcartProductBean shopcartProductBean : shopcartGroupBean.getGoodsList()) {
                if (shopcartProductBean.isSelectedEdit()) {
                    isHaveSelectEdit = true;
                    break;
                }
            }
            if (isHaveSelectEdit) break;
        }
        return isHaveSelectEdit;
    }

    /**
     * Writes select_all as "1" or "0" on every group and sets every product's selectedEdit, but
     * leaves the cart's and the groups' isSelectEdit flags as they were.
     */
    public void setSelectAllEdit(boolean selectAllEdit) {
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            shopcartGroupBean.setSelect_all(selectAllEdit ? "1" : "0");
            for (ShopcartProductBean shopcartProductBean : shopcartGroupBean.getGoodsList()) {
                shopcartProductBean.setSelectedEdit(selectAllEdit);
            }
        }
    }

    /**
     * 获取选中产品的id和goodsid
     *
     * @param ids
     * @param goodsids
     */
    public boolean getSelectEditIds(StringBuffer ids, StringBuffer goodsids) {
        boolean isSelect = false;
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            for (int i = 0; i < shopcartGroupBean.getGoodsList().size(); i++) {
                ShopcartProductBean goodsId = shopcartGroupBean.getGoodsList().get(i);
                if (goodsId.isSelectedEdit()) {
                    ids.append(goodsId.getProduct_id());
                    ids.append(",");
                    goodsids.append(goodsId.getGoods_id());
                    goodsids.append(",");
                }
                if (i == shopcartGroupBean.getGoodsList().size() - 1) {
                    if (!StringUtils.isBlank(ids.toString()) && !StringUtils.isBlank(goodsids.toString())) {
                        isSelect = true;
                        continue;
                    }
                }
            }
        }
        return isSelect;
    }

    /**
     * Collects bn, goods_id and product_id of each selected product, then drops one trailing comma
     * from each buffer: bns "A1" and "B2" yield "A1,B2". The trim is keyed on bns alone, so the
     * buffers must grow in step; a non-empty bns with an empty goodsIds would make deleteCharAt
     * throw StringIndexOutOfBoundsException.
     */
    public boolean getSelectProductEdit_(StringBuffer bns, StringBuffer goodsIds, StringBuffer productIds) {
        boolean isSelect = false;
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            for (int i = 0; i < shopcartGroupBean.getGoodsList().size(); i++) {
                ShopcartProductBean shopcartProductBean = shopcartGroupBean.getGoodsList().get(i);
                if (shopcartProductBean.isSelectedEdit()) {
                    bns.append(shopcartProductBean.getBn());
                    bns.append(",");
                    goodsIds.append(shopcartProductBean.getGoods_id());
                    goodsIds.append(",");
                    productIds.append(shopcartProductBean.getProduct_id());
                    productIds.append(",");
                }
            }
        }
        if (bns.length() > 0) {
            bns.deleteCharAt(bns.length() - 1);
            goodsIds.deleteCharAt(goodsIds.length() - 1);
            productIds.deleteCharAt(productIds.length() - 1);
        }
        if (!StringUtils.isBlank(bns.toString())) {
            isSelect = true;
            return isSelect;
        }
        return isSelect;
    }

    /**
     * Writes product id, goods id and getEditAfterCount of each product with isEditCount set into
     * matching positions of the three buffers, then removes the final comma from each when ids is
     * non-empty.
     */
    public void getChangeCountEdit(StringBuffer ids, StringBuffer goodsids, StringBuffer counts) {

        if (ids == null || goodsids == null || counts == null) {
            throw new IllegalArgumentException("argument is null");
        }
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            for (ShopcartProductBean shopcartProductBean : shopcartGroupBean.getGoodsList()) {
                if (shopcartProductBean.isEditCount()) {
                    ids.append(shopcartProductBean.getProduct_id());
                    ids.append(",");
                    goodsids.append(shopcartProductBean.getGoods_id());
                    goodsids.append(",");
                    counts.append(shopcartProductBean.getEditAfterCount());
                    counts.append(",");
                }
            }
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
            goodsids.deleteCharAt(goodsids.length() - 1);
            counts.deleteCharAt(counts.length() - 1);
        }

    }

    /**
     * Reads getIs_selected, not the selectedEdit flag the edit methods use; true as soon as any
     * product in any group has it, false for an empty groupList.
     */
    public boolean isCanPay() {
        boolean isCanPay = false;
        for (ShopcartGroupBean shopcartGroupBean : groupList) {
            for (ShopcartProductBean shopcartProductBean : shopcartGroupBean.getGoodsList()) {
                if (shopcartProductBean.getIs_selected()) {
                    isCanPay = true;
                    break;
                }
            }
            if (isCanPay) {
                break;
            }
        }
        return isCanPay;
    }

    public boolean productsIsNull() {
        // True when no group holds any goods.
        if (getGroupList() == null) {
            return true;
        }
        for (ShopcartGroupBean shopcartGroupBean : getGroupList()) {
            if (shopcartGroupBean.getGoodsList() != null && !shopcartGroupBean.getGoodsList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if every group reports isSelectEdit, false at the first that does not; an empty
     * groupList leaves the flag unchanged. Group flags are not refreshed here, so each group's
     * selectEditVariety must run first for product changes to show.
     */
    public void selectEditVariety() {
        for (ShopcartGroupBean shopcartGroupBean : getGroupList()) {
            if (!shopcartGroupBean.isSelectEdit()) {
                isSelectEdit = false;
                break;
            } else {
                isSelectEdit = true;
            }
        }
    }

    /**
     * Same walk as isHaveSelectEdit, but reads the list through getGroupList(); a null groupList
     * or goodsList throws NullPointerException.
     */
    public boolean haveSelectEdit() {
        boolean isHaveSelectEdit = false;
        for (ShopcartGroupBean shopcartGroupBean : getGroupList()) {
            for (ShopcartProductBean shopcartProductBean : shopcartGroupBean.getGoodsList()) {
                if (shopcartProductBean.isSelectedEdit()) {
                    isHaveSelectEdit = true;
                    break;
                }
            }
            if (isHaveSelectEdit) {
                break;
            }
        }
        return isHaveSelectEdit;
    }
}
