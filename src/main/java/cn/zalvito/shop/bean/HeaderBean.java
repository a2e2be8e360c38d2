/*
 * Holds a channel's head picture URL, title and goods list, with plain accessors.
 */
package cn.zalvito.shop.bean;

import cn.zalvito.shop.utils.bind.FieldClass;
import java.io.Serializable;
import java.util.List;

/**
 * Page of an icon channel: head picture, title and its goods.
 */
public class HeaderBean implements Serializable {

    private String head_url;
    private String title;
    /**
     * FieldClass names ShopListBean, matching the list's element type. productShows stays null,
     * not empty, until set.
     */
    @FieldClass(ShopListBean.class)
    private List<ShopListBean> productShows;

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ShopListBean> getProductShows() {
        return productShows;
    }

    public void setProductShows(List<ShopListBean> productShows) {
        this.productShows = productShows;
    }
}
