/*
 * Fetches the bank dictionary for withdrawal and forwards the result, success or failure, to the
 * view under the "choice_bank" tag with error display on.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ChoiceBankItemsBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

/**
 * 提现——获取银行列表
 */
public class BankChoiceApi extends RequestPresenter {

    public BankChoiceApi(RequestCallback view) {
        super(view);
    }

    /**
     * 获取银行字典
     */
    public void loadBankList() {
        // Both handlers forward the result unchanged, so the view has to read the result's flag to
        // tell a loaded list from a failure.
        request.new RequestBuilder("services/tixian/getYinhangZidian", "choice_bank")
                .showError(true)
                .execute(new ResponseHandler<ChoiceBankItemsBean>() {
                    @Override
                    public void onSuccess(BaseResult<ChoiceBankItemsBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ChoiceBankItemsBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
