/*
 * Groups two independent lists, banners and second categories, each null until its setter runs. An
 * empty banner list says nothing about whether categories exist.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * Second level of a category: its banners and its second categories.
 */
public class MsgBean implements Serializable {

    /**
     * Each annotation names its list's element class and must match that list's type argument.
     */
    @FieldClass(BannerListBean.class)
    private List<BannerListBean> bannerList;
    @FieldClass(SecondCategoryBean.class)
    private List<SecondCategoryBean> secondCategory;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerListBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<SecondCategoryBean> getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(List<SecondCategoryBean> secondCategory) {
        this.secondCategory = secondCategory;
    }
}
