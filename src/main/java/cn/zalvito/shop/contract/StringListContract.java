/*
 * String list contract: the view shows StringBean items or empty and content states, and the
 * presenter loads and handles selection by url.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.StringBean;

import java.util.List;

public interface StringListContract {

    interface View2 extends BaseContract.View2 {

        void showStrings(List<StringBean> beans);

        void showEmpty();

        void showContent();
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onSelect(String url);
    }
}
