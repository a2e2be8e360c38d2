/*
 * Groups two lists, subTimeAndMsg of GetTimeBean and productShows of GetSpecialGoodsBean, and
 * defines value equality over both.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.List;

public class GetSpecialBean extends BaseItemBean implements Serializable {


    /**
     * Each FieldClass annotation names its list's element class; keep it in step with the generic
     * type.
     */
    @FieldClass(value = GetTimeBean.class)
    private List<GetTimeBean> subTimeAndMsg;

    @FieldClass(value= GetSpecialGoodsBean.class)
    private List<GetSpecialGoodsBean> productShows;

    public List<GetTimeBean> getSubTimeAndMsg() {
        return subTimeAndMsg;
    }

    public void setSubTimeAndMsg(List<GetTimeBean> subTimeAndMsg) {
        this.subTimeAndMsg = subTimeAndMsg;
    }

    public List<GetSpecialGoodsBean> getProductShows() {
        return productShows;
    }

    public void setProductShows(List<GetSpecialGoodsBean> productShows) {
        this.productShows = productShows;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetSpecialBean that = (GetSpecialBean) o;

        // List equality compares size and then the elements pairwise in order, so the same goods
        // in another order are unequal. For productShows it relies on GetSpecialGoodsBean.equals.
        if (subTimeAndMsg != null ? !subTimeAndMsg.equals(that.subTimeAndMsg) : that.subTimeAndMsg != null)
            return false;
        return !(productShows != null ? !productShows.equals(that.productShows) : that.productShows != null);

    }

    @Override
    public int hashCode() {
        // Combines the two list hashes as 31 * h1 + h2, with 0 for a null list.
        int result = subTimeAndMsg != null ? subTimeAndMsg.hashCode() : 0;
        result = 31 * result + (productShows != null ? productShows.hashCode() : 0);
        return result;
    }
}
