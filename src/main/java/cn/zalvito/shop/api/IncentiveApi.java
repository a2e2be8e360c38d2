/*
 * Loads two incentive screens, progress and policy, each with a parameterless request whose
 * successful result goes straight to the view. Both error handlers are empty, so the view hears
 * only of success. Both requests set showError(true).
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.IncentivePolicyBean;
import cn.zalvito.shop.bean.IncentiveProgressBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager.RequestBuilder;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class IncentiveApi extends RequestPresenter {
    public IncentiveApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * 加载激励进度
     */
    public void loadIncentiveProgress() {
        // Unlike the policy request, this one does not set showProgress and leaves that to the
        // builder's own setting.
        RequestBuilder requestBuilder = request.new RequestBuilder("services/tixian/getJiangliJindu");
        requestBuilder
                .showError(true)
                .execute(new ResponseHandler<IncentiveProgressBean>() {
                    @Override
                    public void onSuccess(BaseResult<IncentiveProgressBean> result) {
                        getView().responseCallback(result);
                    }

                    // Empty: a failed load never reaches the view's responseCallback.
                    @Override
                    public void onError(BaseResult<IncentiveProgressBean> result) {

                    }

                });
    }


    /**
     * 加载激励政策
     */
    public void loadIncentivePolicy() {
        RequestBuilder requestBuilder = request.new RequestBuilder("services/tixian/getJiangliZhengce");
        requestBuilder
                .showError(true)
                .showProgress(true)
                .execute(new ResponseHandler<IncentivePolicyBean>() {
                    @Override
                    public void onSuccess(BaseResult<IncentivePolicyBean> result) {
                        getView().responseCallback(result);
                    }

                    // Empty as well, so a failed policy load is not forwarded to the view.
                    @Override
                    public void onError(BaseResult<IncentivePolicyBean> result) {

                    }

                });
    }

}
