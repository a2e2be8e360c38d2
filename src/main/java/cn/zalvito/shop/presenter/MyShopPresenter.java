/*
 * Feeds the shop screen. onRefresh requests the shop info and business figures, onLoad requests
 * the materials list, and onResult routes each response by tag to its view method. Like and share
 * results are also handled here, with their raw data passed to showResult and showError. onCreate
 * does nothing.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.MyShopApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MyShopBusinessBean;
import cn.zalvito.shop.bean.MyShopInfoBean;
import cn.zalvito.shop.contract.MyShopContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.List;

public class MyShopPresenter extends BasePresenter implements MyShopContract.Presenter {
    private MyShopContract.View2 view;
    private MyShopApi shopModel;

    public MyShopPresenter(Context context, RequestCallback callback, MyShopContract.View2 view) {
        super(context, callback);
        this.view = view;
        shopModel = new MyShopApi(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/memberShare/getMyShopBaseMsg":
                MyShopInfoBean myShopInfoBean = (MyShopInfoBean) result.getData();
                view.showInfo(myShopInfoBean);
                break;
            case "services/memberShare/getMyShopSXY":
                MyShopBusinessBean myShopBusinessBean = (MyShopBusinessBean) result.getData();
                view.showBusiness(myShopBusinessBean);
                break;
            case "services/memberShare/getMyShopSC":
                // The materials list is passed on unchecked.
                List materialBeans = result.getDatas();
                view.showMaterials(materialBeans);
                break;
            case "services/material/like":
                // Nothing here sends like or share requests; their results only pass their data to
                // the view.
                view.showResult(result.getData());
                break;
            case "services/material/share":
                view.showError(result.getData());
                break;
        }
    }

    @Override
    public void onLoad() {
        shopModel.loadMyShopMaterials();
    }

    @Override
    public void onRefresh() {
        // Two independent requests, each answered under its own tag in onResult.
        shopModel.loadMyShopInfo();
        shopModel.loadMyShopBusiness();
    }
}
