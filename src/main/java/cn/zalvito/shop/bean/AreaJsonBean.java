package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.util.Map;

/**
 * Node of the area tree: ids is the comma path of ids ("1,12,123"), children the areas below it
 * by id. Areas sort by their own (last) id.
 */
public class AreaJsonBean extends BaseItemBean implements Comparable<AreaJsonBean> {

    private String ids;
    private String name;
    @FieldClass(AreaJsonBean.class)
    private Map<String, AreaJsonBean> children;

    private String lastId() {
        // Null ids give ""; a path without a comma is its own last id.
        return ids == null ? "" : ids.substring(ids.lastIndexOf(",") + 1);
    }

    @Override
    public int compareTo(AreaJsonBean other) {
        String a = lastId(), b = other.lastId();
        // Numeric order puts 9 before 10. If either id is not a number, for example "", string
        // order is used.
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, AreaJsonBean> getChildren() {
        return children;
    }

    public void setChildren(Map<String, AreaJsonBean> children) {
        this.children = children;
    }
}
