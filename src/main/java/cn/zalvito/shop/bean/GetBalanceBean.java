/*
 * Pairs a list of GetBalanceItemBean entries with one p_price string; both are plain get/set
 * state.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class GetBalanceBean implements Serializable {


    /**
     * Annotated with the list's element class; keep the two in step when the element type changes.
     */
    @FieldClass(value=GetBalanceItemBean.class)
    private List<GetBalanceItemBean> tixianType;

    private String p_price;

    public List<GetBalanceItemBean> getTixianType() {
        return tixianType;
    }

    public void setTixianType(List<GetBalanceItemBean> tixianType) {
        this.tixianType = tixianType;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }
}
