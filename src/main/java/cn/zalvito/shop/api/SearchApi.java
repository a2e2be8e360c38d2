/*
 * Backs searching with three requests: a product search by keyword and sort order, the history and
 * hot keyword lists, and deletion of history entries. History loading and deletion pass every
 * result to the view. The product search reports an empty hit list to the view as an error with
 * flag "-3" and drops all other errors.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.HistoryAndHotSearchBean;
import cn.zalvito.shop.bean.LiveGoodsBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class SearchApi extends RequestPresenter {

    private final RequestCallback callback;

    public SearchApi(RequestCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void searchProducts(String keyword,String orderBy) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", keyword);
        params.put("pro_order_by", orderBy);
        request.new Call("services/main/getSearchProductList", "search_product")
                .params(params).listKey("productShows").showLoading(true).execute(new ResponseHandler<LiveGoodsBean>() {
            @Override
            public void onSuccess(BaseResult<LiveGoodsBean> result) {
                // A null or empty list is given flag "-3" and the message "暂无数据" and routed
                // through onError; this is the only error case that handler passes on.
                if (result.getDatas() == null || result.getDatas().isEmpty()) {
                    result.setFlag("-3");
                    result.setError("暂无数据");
                    onError(result);
                } else  {
                    for (int i = 0; i < result.getDatas().size(); i++) {
                        // Every hit is set to video type "0" and item type 1 before delivery.
                        result.getDatas().get(i).setVideotype("0");
                        result.getDatas().get(i).setItemType(1);
                    }
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<LiveGoodsBean> result) {
                // Errors with any other flag never reach the view.
                if ("-3".equals(result.getFlag())) {
                    getView().responseCallback(result);
                }
            }
        });
    }


    /**
     * History and hot keywords go to the view untouched, both on success and on error.
     */
    public void loadHistoryAndHot() {
        request.new Call("services/main/getSearchHistoryAndHot","get_history_hot_search")
                .showLoading(false).execute(new ResponseHandler<HistoryAndHotSearchBean>() {
            @Override
            public void onSuccess(BaseResult<HistoryAndHotSearchBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<HistoryAndHotSearchBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    /**
     * 删除搜索记录
     * @param ids 搜索记录id
     */
    public void deleteSearchHistory(String ids, String keyword, boolean isCleanAll) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("keyword", keyword);
        // isCleanAll is sent as the string "1" for true and "0" for false.
        params.put("isCleanAll", isCleanAll ? "1" : "0");
        request.new Call("services/main/delSearchHistory", "delete_search_history")
                .params(params).showLoading(false).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                getView().responseCallback(result);
            }
        });
    }
}
