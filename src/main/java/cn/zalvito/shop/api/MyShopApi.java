/*
 * Loads the three blocks of the user's shop page, each from its own memberShare endpoint, and
 * hands each typed result to the view through the shared RequestCallback. The three methods don't
 * depend on each other and can be called in any order. On failure each one shows a toast only when
 * the flag is "-1"; every other failure is dropped without a callback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MyShopBusinessBean;
import cn.zalvito.shop.bean.MyShopInfoBean;
import cn.zalvito.shop.bean.MyShopMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

/**
 * 我的小店API
 */

public class MyShopApi extends RequestPresenter{
    public MyShopApi(RequestCallback view) {
        super(view);
    }

    public void loadMyShopInfo() {
        request.new ApiRequest("services/memberShare/getMyShopBaseMsg").execute(new ResponseHandler<MyShopInfoBean>() {
            @Override
            public void onSuccess(BaseResult<MyShopInfoBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<MyShopInfoBean> result) {
                // A toast is the only failure feedback, and only for flag "-1"; the view is never
                // called on error, so any loading state it shows must be cleared some other way.
                if("-1".equals(result.getFlag())) {
                    MessageUtils.showToast(result.getError());
                }
            }
        });
    }

    public void loadMyShopBusiness() {
        request.new ApiRequest("services/memberShare/getMyShopSXY").execute(new ResponseHandler<MyShopBusinessBean>() {
            @Override
            public void onSuccess(BaseResult<MyShopBusinessBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<MyShopBusinessBean> result) {
                if("-1".equals(result.getFlag())) {
                    MessageUtils.showToast(result.getError());
                }
            }
        });
    }

    public void loadMyShopMaterials() {
        // Unlike the two calls above, the material list is read from the response's "materials"
        // key instead of the default data position.
        request.new ApiRequest("services/memberShare/getMyShopSC").setDataKey("materials").execute(new ResponseHandler<MyShopMaterialBean>() {
            @Override
            public void onSuccess(BaseResult<MyShopMaterialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<MyShopMaterialBean> result) {
                if("-1".equals(result.getFlag())) {
                    MessageUtils.showToast(result.getError());
                }
            }
        });
    }

}
