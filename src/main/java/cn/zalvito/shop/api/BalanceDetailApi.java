/*
 * Loads the balance detail list and hands it to the view after setting item type 0 on every entry.
 * Errors are dropped, so the view hears only about successful responses.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.SelectBalanceBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

public class BalanceDetailApi extends RequestPresenter {

    public BalanceDetailApi(RequestCallback callback) {
        super(callback);
    }

    public void loadBalanceDetail(boolean refresh) {
        request.new Call("services/tixian/getYueMingxi", "select_balance")
                .showLoading(false).refresh(refresh).listKey("browserHistorys").execute(new ResponseHandler<SelectBalanceBean>() {
            @Override
            public void onSuccess(BaseResult<SelectBalanceBean> result) {
                // Every entry gets item type 0 before delivery; getDatas() must be non-null here,
                // or the loop throws NullPointerException.
                for (int i = 0; i < result.getDatas().size(); i++) {
                    result.getDatas().get(i).setItemType(0);
                }
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<SelectBalanceBean> result) {

            }
        });
    }
}
