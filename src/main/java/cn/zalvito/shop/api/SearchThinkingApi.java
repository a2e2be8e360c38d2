/*
 * Supplies search suggestions: SearchResultView calls onQuery through its QueryListener interface
 * with the typed text, which is sent as "content" to the terms endpoint. Suggestions are read from
 * the "msg" key and sent to the view through responseCallback, and failures are dropped with no
 * callback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.adapter.SearchResultView;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ProductThinkingBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import java.util.HashMap;
import java.util.Map;

public class SearchThinkingApi extends RequestPresenter implements SearchResultView.QueryListener {
    public SearchThinkingApi(RequestCallback view) {
        super(view);
    }

    @Override
    public void onQuery(String content) {
        Map<String,String> params = new HashMap<>();
        params.put("content",content);
        // Each keystroke query is a separate request under the REQUEST_BEFORE_LOAD cache model,
        // and nothing here cancels or orders earlier queries.
        request.new ApiRequest("services/searchSolr/getTerms")
                .setParams(params)
                .setDataKey("msg")
                .setCacheModel(CacheModle.REQUEST_BEFORE_LOAD)
                .execute(new ResponseHandler<ProductThinkingBean>() {
                    @Override
                    public void onSuccess(BaseResult<ProductThinkingBean> result) {
                    getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<ProductThinkingBean> result) {

                    }
                });
    }

}
