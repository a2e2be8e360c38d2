/*
 * Title row for a cart group, carrying the group's type, its select_all text and an edit-all flag
 * alongside the item type and description passed to TitleItemBean.
 */
package cn.zalvito.shop.bean;

public class ShopcartTitleBean extends TitleItemBean {
    private String type;
    //当前是否全选
    private String select_all;
    private boolean isSelectEditAll;

    public ShopcartTitleBean(int itemType, String itemTypeDes) {
        super(itemType, itemTypeDes);
    }

    public ShopcartTitleBean(int itemType, String itemTypeDes, String type, String select_all, boolean isSelectEditAll) {
        super(itemType, itemTypeDes);
        setItemTypeDes(itemTypeDes);
        this.type = type;
        this.select_all = select_all;
        this.isSelectEditAll = isSelectEditAll;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelect_all() {
        return select_all;
    }
    /**
     * Only the exact text "true" counts; "1" or null give false.
     */
    public boolean isSelect_all(){
        return "true".equals(select_all);
    }

    public void setSelect_all(String select_all) {
        this.select_all = select_all;
    }

    public boolean isSelectEditAll() {
        return isSelectEditAll;
    }

    public void setSelectEditAll(boolean selectEditAll) {
        isSelectEditAll = selectEditAll;
    }

    /**
     * True only when type is exactly "2"; a null type gives false.
     */
    public boolean getBsType() {
        return "2".equals(type);
    }
}
