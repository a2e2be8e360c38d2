package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * Withdrawal start data: the most that can be drawn, whether a withdrawal is allowed now, the
 * identity check state and the cards used before.
 */
public class GetTiXianBean implements Serializable {

    /**
     * maxMoney is text. Parse it before comparing it with an amount entered.
     */
    private String maxMoney;
    /**
     * canTixian and identTixian are strings, not booleans, so compare them as text.
     */
    private String canTixian;
    private String identTixian;
    /**
     * FieldClass gives the element type, which the generic List type does not carry at run time.
     * The list stays null until it is set.
     */
    @FieldClass(GetTiXianCardBean.class)
    private List<GetTiXianCardBean> tixianCardHistory;

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getCanTixian() {
        return canTixian;
    }

    public void setCanTixian(String canTixian) {
        this.canTixian = canTixian;
    }

    public String getIdentTixian() {
        return identTixian;
    }

    public void setIdentTixian(String identTixian) {
        this.identTixian = identTixian;
    }

    public List<GetTiXianCardBean> getTixianCardHistory() {
        return tixianCardHistory;
    }

    public void setTixianCardHistory(List<GetTiXianCardBean> tixianCardHistory) {
        this.tixianCardHistory = tixianCardHistory;
    }
}
