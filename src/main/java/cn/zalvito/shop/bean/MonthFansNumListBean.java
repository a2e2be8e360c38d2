/*
 * Used for monthFansNumList in MonthBean and MonthReprotBean; keeps Xpoint, Ypoint and ListXYpoint
 * lists, each null until set. Getters return the stored list, not a copy, and each @FieldClass
 * gives the element class that the erased generic type cannot.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;

import java.util.List;

public class MonthFansNumListBean extends BaseItemBean {

    @FieldClass(value = Xpoint.class)
    private List<Xpoint> xlist;
    @FieldClass(value = Ypoint.class)
    private List<Ypoint> ylist;
    @FieldClass(value = ListXYpoint.class)
    private List<ListXYpoint> xylist;

    public List<Xpoint> getXlist() {
        return xlist;
    }

    public List<Ypoint> getYlist() {
        return ylist;
    }

    public List<ListXYpoint> getXylist() {
        return xylist;
    }

    public void setXlist(List<Xpoint> xlist) {
        this.xlist = xlist;
    }

    public void setYlist(List<Ypoint> ylist) {
        this.ylist = ylist;
    }

    public void setXylist(List<ListXYpoint> xylist) {
        this.xylist = xylist;
    }

}
