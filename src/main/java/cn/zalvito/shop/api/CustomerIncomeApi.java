/*
 * Requests the customer's total income under the "customer_money" tag with error display off.
 * Successes go to the view and failures are dropped, so a failed call gives the view no callback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.CustomerMoneyItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

/**
 * 获取客户收入
 */
public class CustomerIncomeApi extends RequestPresenter {

    public CustomerIncomeApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取客户总收入
     */
    public void loadIncomeSummary(boolean showProgress) {
        // The request is paged under the key "browserHistorys", and whether progress is shown is
        // left to the caller.
        request.new RequestBuilder("services/tixian/getKehuZongshouru", "customer_money")
                .showError(false)
                .showProgress(showProgress)
                .pageKey("browserHistorys")
                .execute(new ResponseHandler<CustomerMoneyItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<CustomerMoneyItemBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<CustomerMoneyItemBean> result) {

                    }
                });
    }
}
