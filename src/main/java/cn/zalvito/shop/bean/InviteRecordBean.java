/*
 * Wraps an invite list result: a count, a total income figure as text, and the list of
 * InviteItemBean entries.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class InviteRecordBean implements Serializable {
    private String count;
    private String zongShouru;
    /**
     * Tags the list field with its element class through the FieldClass annotation.
     */
    @FieldClass(InviteItemBean.class)
    private List<InviteItemBean> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getZongShouru() {
        return zongShouru;
    }

    public void setZongShouru(String zongShouru) {
        this.zongShouru = zongShouru;
    }

    /**
     * Returns the stored reference itself, which is null unless a list was set.
     */
    public List<InviteItemBean> getList() {
        return list;
    }

    public void setList(List<InviteItemBean> list) {
        this.list = list;
    }
}
