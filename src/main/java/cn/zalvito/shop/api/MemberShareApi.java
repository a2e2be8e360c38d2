/*
 * Loads member-share data for a query built by the caller: the params map and tag are passed
 * through unchanged. Both success and failure go to the view's responseCallback, so the view must
 * inspect the result to tell them apart.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MonthReprotBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class MemberShareApi extends RequestPresenter {

    public MemberShareApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    public void loadMemberShareData(HashMap<String, String> params, String tag) {
        request.new RequestBuilder("services/memberShare/dataGroup", tag).params(params).execute(new ResponseHandler<MonthReprotBean>() {
            @Override
            public void onSuccess(BaseResult<MonthReprotBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<MonthReprotBean> result) {
                getView().responseCallback(result);
            }
        });
    }
}
