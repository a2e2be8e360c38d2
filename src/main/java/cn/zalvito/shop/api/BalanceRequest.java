/*
 * Fetches the user's balance and passes only successful results to the view. The error handler is
 * empty and showError(false) is also given to the builder, so a failed call never reaches the
 * view.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.bean.GetBalanceBean;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class BalanceRequest extends RequestPresenter {
    public BalanceRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * 明细查询余额
     */
    public void getBalance() {
        // The loading state and the loading indicator are both off.
        request.new Builder("services/tixian/getYue", "get_balance")
                .showError(false)
                .setShowLoading(false)
                .execute(new ResponseHandler<GetBalanceBean>() {
                    @Override
                    public void onSuccess(BaseResult<GetBalanceBean> result) {
                        getView().responseCallback(result);
                    }

                    // Left empty on purpose; callers must not wait for a callback when the request
                    // fails.
                    @Override
                    public void onError(BaseResult<GetBalanceBean> result) {
                    }
                });
    }
}
