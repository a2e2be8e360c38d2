/*
 * My-shop screen contract: the view shows shop info, materials, business data, a result or an
 * error code, the last two typed loosely as Object. The presenter loads or refreshes.
 */
package cn.zalvito.shop.contract;

import cn.zalvito.shop.bean.MyShopBusinessBean;
import cn.zalvito.shop.bean.MyShopInfoBean;
import cn.zalvito.shop.bean.MyShopMaterialBean;

import java.util.List;

public interface MyShopContract {

    interface View2 extends BaseContract.View2 {

        void showInfo(MyShopInfoBean bean);

        void showResult(Object bean);

        void showMaterials(List<MyShopMaterialBean> materials);

        void showError(Object code);

        void showBusiness(MyShopBusinessBean bean);
    }

    interface Presenter extends BaseContract.Presenter {

        void onLoad();

        void onRefresh();
    }
}
