package cn.zalvito.shop.bean;

/**
 * Title row of a mixed list, e.g. new TitleItemBean(2, "详情"). The title is also kept as
 * the item type description.
 */
public class TitleItemBean extends BaseItemBean {

    private String title;

    public TitleItemBean() {
    }

    public TitleItemBean(int itemType, String title) {
        super(itemType);
        this.title = title;
        // A row built with this constructor is described by its title. The no-argument constructor
        // leaves both unset.
        setItemTypeDes(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
