/*
 * Coupon data for an order: the count of usable coupons as text, plus three lists of coupon
 * entries, and helpers that turn them into a display string. haveCanCoupon and the description
 * helpers read can_cop_size, while getUseCouponBean scans only the usable list.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.bind.FieldClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CouponListBean implements Serializable {

    private String can_cop_size;
    /**
     * The annotation names HmCoinInfoBean as the element class of this list, matching its generic
     * type.
     */
    @FieldClass(value = HmCoinInfoBean.class)
    private ArrayList<HmCoinInfoBean> canCopList;
    @FieldClass(value = HmCoinInfoBean.class)
    private ArrayList<HmCoinInfoBean> unCanCopList;
    @FieldClass(value = HmCoinInfoBean.class)
    private ArrayList<HmCoinInfoBean> overCopList;

    public String getCan_cop_size() {
        return can_cop_size;
    }

    public void setCan_cop_size(String can_cop_size) {
        this.can_cop_size = can_cop_size;
    }

    public boolean haveCanCoupon() {
        // True only for a non-blank count other than the exact text "0"; for example, "00" still
        // counts as having coupons.
        if (!StringUtils.isBlank(can_cop_size) && !"0".equals(can_cop_size)) {
            return true;
        }
        return false;
    }

    public ArrayList<HmCoinInfoBean> getCanCopList() {
        return canCopList;
    }

    public void setCanCopList(ArrayList<HmCoinInfoBean> canCopList) {
        this.canCopList = canCopList;
    }

    public ArrayList<HmCoinInfoBean> getUnCanCopList() {
        return unCanCopList;
    }

    public void setUnCanCopList(ArrayList<HmCoinInfoBean> unCanCopList) {
        this.unCanCopList = unCanCopList;
    }

    public ArrayList<HmCoinInfoBean> getOverCopList() {
        return overCopList;
    }

    public void setOverCopList(ArrayList<HmCoinInfoBean> overCopList) {
        this.overCopList = overCopList;
    }

    private String getCanUseDesc() {
        if (StringUtils.isBlank(can_cop_size)) {
            // A blank count is replaced with "0" in the field itself, so the bean keeps "0"
            // afterwards; haveCanCoupon returns false in both cases.
            can_cop_size = "0";
        }
        return String.format(HMApp.getInstance().getString(R.string.can_use_params), can_cop_size);
    }

    /**
     * Prefers the discount text built from a usable coupon's spec; for a null or unusable coupon
     * it falls back to the count text. For example, a count of "3" fills the can_use_params
     * template with "3".
     */
    public String getUseCoupon(HmCoinInfoBean bean) {
        String desc = "";
        if (bean != null && bean.isCanUse()) {
            desc = String.format(HMApp.getInstance().getString(R.string.discount_money_dec), bean.getSpec());
        }
        if (StringUtils.isBlank(desc)) {
            desc = getCanUseDesc();
        }
        return desc;
    }

    /**
     * Returns the first entry in canCopList whose isCanUse is true, or null when the list is null,
     * empty or has no usable entry.
     */
    public HmCoinInfoBean getUseCouponBean() {
        if (canCopList != null) {
            for (HmCoinInfoBean bean : canCopList) {
                if (bean.isCanUse()) {
                    return bean;
                }
            }
        }
        return null;
    }
}
