/*
 * Loads the tixian history list and the detail of one tixian record. An empty list reaches the
 * view as an error with flag "-3". A detail response with no data is also given flag "-3", but it
 * never reaches the view, because that handler's onError is empty.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.TixianDetailBean;
import cn.zalvito.shop.bean.TixianListBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class TixianHistoryApi extends RequestPresenter {

    public TixianHistoryApi(RequestCallback callback) {
        super(callback);
    }

    public void loadTixianHistory(boolean refresh) {
        request.new Call("services/tixian/getTxHistoryList")
                .refresh(refresh).listKey("txHistoryList").execute(new ResponseHandler<TixianListBean>() {
            @Override
            public void onSuccess(BaseResult<TixianListBean> result) {
                // A null or empty list is given flag "-3" and sent to onError, which passes it to
                // the view like any other error, so the view tells an empty history from a failure
                // by the flag.
                if (result.getDatas() == null || result.getDatas().isEmpty()) {
                    result.setFlag("-3");
                    onError(result);
                } else  {
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<TixianListBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    public void loadTixianDetail(String tId) {
        Map<String, String> params = new HashMap<>();
        params.put("t_id", tId);
        request.new Call("services/tixian/getTxHistoryDetail")
                .showLoading(true).refresh(false).params(params).execute(new ResponseHandler<TixianDetailBean>() {
            @Override
            public void onSuccess(BaseResult<TixianDetailBean> result) {
                // A missing detail object is marked "-3" and sent to onError; neither that case
                // nor any other error reaches the view.
                if (result.getData() == null) {
                    result.setFlag("-3");
                    onError(result);
                } else  {
                    getView().responseCallback(result);
                }

            }

            @Override
            public void onError(BaseResult<TixianDetailBean> result) {
            }
        });
    }
}
