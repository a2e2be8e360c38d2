/*
 * Extends BaseItemBean with a single msg list of SelectBalanceBean entries; the FieldClass
 * annotation on msg names that same element class.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class SelectItemBean extends BaseItemBean implements Serializable {
    @FieldClass(value = SelectBalanceBean.class)
    private List<SelectBalanceBean> msg;

    public List<SelectBalanceBean> getMsg() {
        return msg;
    }

    public void setMsg(List<SelectBalanceBean> msg) {
        this.msg = msg;
    }
}
