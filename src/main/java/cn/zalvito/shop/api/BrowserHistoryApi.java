/*
 * Loads and deletes the user's browsing history through two requests on the inherited request
 * builder. Both requests use the page key "browserHistorys" and handle results the same way. A
 * non-empty data list goes to the view's responseCallback. A null or empty list is relabelled with
 * flag "-3" and pushed through onError, which shows an empty-state page instead of a toast. Any
 * other error flag becomes a toast of the server's error text.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.HistoryProductBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 加载浏览历史数据
 */
public class BrowserHistoryApi extends RequestPresenter {

    public BrowserHistoryApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * Sends no parameters; isShowProgress only chooses whether the builder shows a progress
     * indicator for this load.
     */
    public void loadBrowserHistory(boolean isShowProgress){
        HashMap<String, String> params = new HashMap<>();
        request.new RequestBuilder("services/browserHistory/getBrowserHistorys")
                .pageKey("browserHistorys")
                .showProgress(isShowProgress)
                .params(params)
                .execute(new ResponseHandler<HistoryProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<HistoryProductBean> result) {
                        // An empty page is not treated as success: rewriting the flag to "-3"
                        // makes onError take the empty-state branch, so the view's callback is
                        // never called with an empty list.
                        if(result.getDatas() == null || result.getDatas().isEmpty()){
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        }else{
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<HistoryProductBean> result) {
                        switch (result.getFlag()){
                            case "-3":{//暂无数据
                                // SwitchBean code 1003, with the null-data icon and message, goes
                                // to the pageable view rather than the plain view, replacing the
                                // list with an empty state.
                                SwitchBean switchBean = new SwitchBean(1003);
                                switchBean.setErrorMsg("～暂无相应数据～");
                                switchBean.setImageId(R.mipmap.icon_hm_null);
                                getPageableView().showState(switchBean);
                                break;
                            }
                            default:
                                MessageUtils.showToast(result.getError());
                                break;
                        }

                    }
                });
    }

    /**
     * items must hold at least one entry. Each goods_bn is followed by a comma and the last comma
     * is then removed, so ["A1","B2"] becomes "A1,B2," and then "A1,B2". An empty list leaves a
     * zero-length builder, and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
     */
    public void deleteBrowserHistory(List<HistoryProductBean> items){
        StringBuilder goodBn = new StringBuilder();
        for (HistoryProductBean item : items) {
            goodBn.append(item.getGoods_bn()).append(",");
        }
        goodBn.deleteCharAt(goodBn.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        // isCleanAll is fixed to false, so only the listed goods_bn values are sent for removal.
        params.put("isCleanAll", "false");
        params.put("goods_bn", goodBn.toString());
        request.new RequestBuilder("services/browserHistory/delBrowserHistory")
                .pageKey("browserHistorys")
                .params(params)
                .execute(new ResponseHandler<HistoryProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<HistoryProductBean> result) {
                        // The reply is handled like a load: the remaining history goes to the
                        // view, and an empty remainder switches the page to its empty state.
                        if(result.getDatas() == null || result.getDatas().isEmpty()){
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        }else{
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<HistoryProductBean> result) {
                        switch (result.getFlag()){
                            case "-3":{//暂无数据
                                SwitchBean switchBean = new SwitchBean(1003);
                                switchBean.setErrorMsg("～暂无相应数据～");
                                switchBean.setImageId(R.mipmap.icon_hm_null);
                                getPageableView().showState(switchBean);
                                break;
                            }
                            default:
                                MessageUtils.showToast(result.getError());
                                break;
                        }
                    }
                });
    }

}
