/*
 * Holds the tracking of one order's parcel: order number, creation time, area name, snum, a url
 * and the list of tracking entries. exp_info is declared as ArrayList rather than List, so its
 * setter takes and its getter returns that concrete type. It is null until set, so callers that
 * iterate it need a null check first. The remaining values are plain strings kept as given.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcel tracking of an order: express company, number, place and the tracking lines.
 */
public class LogisticsInfo implements Serializable {

    private String iv_ord_no;
    private String createtime;
    private String area_name;
    private String snum;
    private String url;
    /**
     * The annotation names the element class of exp_info and must match the list's type argument
     * if that ever changes.
     */
    @FieldClass(ExpressInfoBean.class)
    private ArrayList<ExpressInfoBean> exp_info;

    public String getIv_ord_no() {
        return iv_ord_no;
    }

    public void setIv_ord_no(String iv_ord_no) {
        this.iv_ord_no = iv_ord_no;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<ExpressInfoBean> getExp_info() {
        return exp_info;
    }

    public void setExp_info(ArrayList<ExpressInfoBean> exp_info) {
        this.exp_info = exp_info;
    }
}
