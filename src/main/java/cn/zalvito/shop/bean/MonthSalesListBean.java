/*
 * Type of monthSalesList in MonthBean and MonthReprotBean, holding Xpoint, Ypoint and ListXYpoint
 * lists that stay null until set and are returned by reference. @FieldClass names each element
 * class, which the erased List type does not keep at runtime.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class MonthSalesListBean extends BaseItemBean {

    @FieldClass(value = Xpoint.class)
    private List<Xpoint> xlist;
    @FieldClass(value = Ypoint.class)
    private List<Ypoint> ylist;
    @FieldClass(value = ListXYpoint.class)
    private List<ListXYpoint> xylist;

    public List<ListXYpoint> getXylist() {
        return xylist;
    }

    public void setXylist(List<ListXYpoint> xylist) {
        this.xylist = xylist;
    }

    public List<Xpoint> getXlist() {
        return xlist;
    }

    public List<Ypoint> getYlist() {

        return ylist;
    }
    public void setYlist(List<Ypoint> ylist) {
        this.ylist = ylist;
    }

    public void setXlist(List<Xpoint> xlist) {
        this.xlist = xlist;
    }

}
