/*
 * Loads the first-level goods categories and either passes a non-empty list to the view or shows
 * an error state with a refresh button. An empty list is turned into flag "-3" with a no-data
 * message and routed to the same error handler as a failed request. The error state appears only
 * when a pageable view is attached. Its button calls onNetworkChanged(true) on that view, which
 * leaves any reload to the view.
 */
package cn.zalvito.shop.api;

import android.content.Context;
import android.view.View;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GoodsClassifyBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class GoodsClassifyApi extends RequestPresenter {
    private final RequestCallback view2;
    public GoodsClassifyApi(RequestCallback view, Context context) {
        super(view);
        this.view2 = view;
    }

    public void loadGoodsClassify(final boolean isRefresh) {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("cattype","1");
        // Both the loading indicator and the cache mode follow isRefresh.
        request.new ApiRequest("/services/main/getFirstCategoryListHJK", "get_goods_classify")
                .params(map)
                .showLoading(isRefresh)
                .cacheMode(isRefresh ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .start(new ResponseHandler<GoodsClassifyBean>() {

                    @Override
                    public void onSuccess(BaseResult<GoodsClassifyBean> result) {
                        if (result.getDatas() != null && !result.getDatas().isEmpty()) {
                            getView().responseCallback(result);
                        } else {
                            // Flag "-3" marks an empty result so that it can share the error path.
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<GoodsClassifyBean> result) {
                        // Without a pageable view the error is dropped: neither responseCallback
                        // nor a state screen is used.
                        if (getPageableView() != null) {
                            // The state is built with code 1003, the error text from the result
                            // and a refresh button label.
                            SwitchBean switchBean = new SwitchBean(1003)
                                    .setErrorMsg(result.getError()).setBtnMsg("点击刷新").setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            // The click is reported to the instrumentation agent
                                            // before the view is asked to reload.
                                            VdsAgent.onClick(this, v);
                                            getPageableView().onNetworkChanged(true);
                                        }
                                    });
                            getPageableView().showState(switchBean);
                        }
                    }
                });
    }
}
