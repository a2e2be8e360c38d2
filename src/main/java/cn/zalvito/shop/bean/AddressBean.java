/*
 * Holds a shipping address together with its three-level area choice. setData is the one place
 * that keeps area, areaIV_ids and areaNames in step: it rebuilds both lists up to the chosen level
 * and stores the full id path in area, while the plain setters change one field alone. getIds and
 * getFullAddress read those lists, and clone copies them so that an edited copy does not change
 * the original.
 */
package cn.zalvito.shop.bean;

import android.text.TextUtils;
import cn.zalvito.shop.utils.bind.FieldClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Shipping address. area is the id path "pvc,local,country"; areaIV_ids and areaNames hold the ids
 * and names of the three levels. select_addr marks the address chosen for an order, selected the
 * one ticked in a list.
 */
public class AddressBean extends BaseItemBean implements Cloneable {

    private String addr_id;
    private String name;
    private String mobile;
    private String tel;
    private String zip;
    private String area;
    private String addr;
    private String def_addr;
    private String flag;
    private String ident_code;
    private boolean select_addr;
    @FieldClass(String.class)
    private ArrayList<String> areaNames;
    @FieldClass(String.class)
    private ArrayList<String> areaIV_ids;
    private boolean selected;

    /**
     * The address used while none is chosen: Beijing, Dongcheng.
     */
    public AddressBean getDefaultAddress() {
        // Built through setData one level at a time, so each level keeps the ids of the levels
        // above it.
        AddressBean address = new AddressBean();
        address.setData(1, "110000", "北京");
        address.setData(2, "110000,110100", "北京市");
        address.setData(3, "110000,110100,110101", "东城区");
        return address;
    }

    /**
     * Area names followed by the street address.
     */
    public String getFullAddress() {
        StringBuilder full = new StringBuilder();
        // No separator is put between names or before addr; a null list or a null addr simply adds
        // nothing.
        if (areaNames != null) {
            for (String areaName : areaNames) {
                full.append(areaName);
            }
        }
        if (addr != null) {
            full.append(addr);
        }
        return full.toString();
    }

    /**
     * Id of the area at the level 1 (province) to 3 (county), or "" when that level is not set.
     */
    public String getIds(int level) {
        // Example: with ids for two levels, getIds(3) and getIds(0) give "", and getIds(2) gives
        // the second id.
        if (areaIV_ids == null || level < 1 || level > areaIV_ids.size()) {
            return "";
        }
        return areaIV_ids.get(level - 1);
    }

    /**
     * Stores the area chosen at a level (1..3): ids is its comma path of ids, name its name. The
     * levels below it are dropped.
     */
    public void setData(int level, String ids, String name) {
        ArrayList<String> newIds = new ArrayList<>();
        ArrayList<String> newNames = new ArrayList<>();
        // Levels above the chosen one are copied from the current lists, with "" wherever they are
        // missing.
        for (int i = 1; i < level; i++) {
            newIds.add(getIds(i));
            newNames.add(areaNames != null && areaNames.size() >= i ? areaNames.get(i - 1) : "");
        }
        // Only the last id of the path is kept for this level: setData(2, "110000,110100", ...)
        // stores "110100" as level 2 and keeps level 1's id. A path with no comma is stored whole.
        newIds.add(ids.substring(ids.lastIndexOf(",") + 1));
        newNames.add(name);
        areaIV_ids = newIds;
        areaNames = newNames;
        // area keeps the full path, not just this level's id.
        area = ids;
    }

    public boolean haveIDCard() {
        // True when ident_code is neither null nor empty.
        return !TextUtils.isEmpty(ident_code);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AddressBean copy = (AddressBean) super.clone();
        // super.clone copies only the references, so the lists are copied here; their String
        // entries are shared.
        copy.areaNames = areaNames == null ? null : new ArrayList<>(areaNames);
        copy.areaIV_ids = areaIV_ids == null ? null : new ArrayList<>(areaIV_ids);
        return copy;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDef_addr() {
        return def_addr;
    }

    public void setDef_addr(String def_addr) {
        this.def_addr = def_addr;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIdent_code() {
        return ident_code;
    }

    public void setIdent_code(String ident_code) {
        this.ident_code = ident_code;
    }

    public boolean isSelect_addr() {
        return select_addr;
    }

    public void setSelect_addr(boolean select_addr) {
        this.select_addr = select_addr;
    }

    public ArrayList<String> getAreaNames() {
        return areaNames;
    }

    public void setAreaNames(ArrayList<String> areaNames) {
        // Replaces the list alone; area and areaIV_ids are not updated to match.
        this.areaNames = areaNames;
    }

    public ArrayList<String> getAreaIV_ids() {
        return areaIV_ids;
    }

    public void setAreaIV_ids(ArrayList<String> areaIV_ids) {
        this.areaIV_ids = areaIV_ids;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
