/*
 * Loads icon entries for one of two promo positions and passes non-empty lists to the view. An
 * empty list is converted to flag "-3" with a no-data message and sent to onError. If a pageable
 * view exists, onError shows an error state with a refresh button; otherwise nothing happens.
 */
package cn.zalvito.shop.api;

import android.view.View;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class IconApi extends RequestPresenter {


    public IconApi(RequestCallback view) {
        super(view);
    }

    public void loadIcons(final boolean isRefresh, int whichType) {
        HashMap<String, String> map = new HashMap<>();
        // whichType 1 requests promo position "8"; any other value, including 0, requests "6".
        if (whichType == 1) {
            map.put("promo_position", "8");
        } else {
            map.put("promo_position", "6");
        }
        // On refresh the request shows a loading indicator, caches a successful response and uses
        // REQUEST_BEFORE_LOAD; otherwise it does neither of the first two and uses
        // REQUEST_AFTER_LOAD.
        request.new ApiRequest("/services/main/getIconInfoHJK", "get_icon")
                .params(map)
                .showLoading(isRefresh)
                .cacheOnSuccess(isRefresh)
                .cacheMode(isRefresh ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .start(new ResponseHandler<GetIconBean>() {

                    @Override
                    public void onSuccess(BaseResult<GetIconBean> result) {
                        if (result.getDatas() != null && !result.getDatas().isEmpty()) {
                            getView().responseCallback(result);
                        } else {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<GetIconBean> result) {
                        // Without a pageable view the error gives no visible feedback, and the
                        // view gets no responseCallback.
                        if (getPageableView() != null) {
                            SwitchBean switchBean = new SwitchBean(1003)
                                    .setErrorMsg(result.getError()).setBtnMsg("点击刷新").setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            // The click is reported to the instrumentation agent
                                            // first, then onNetworkChanged(true) hands the reload
                                            // to the view.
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
