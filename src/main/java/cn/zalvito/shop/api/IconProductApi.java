/*
 * Loads the paged products recommended for an icon, keyed by sc_id, and hands them to the view
 * after marking each item for display. A missing product list becomes a "-3" error routed into
 * onError. onError shows a retry state only when a pageable view exists and progress was shown.
 * The list is read from the HeaderBean payload's getProductShows(), not from the result's datas.
 */
package cn.zalvito.shop.api;

import android.view.View;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.HeaderBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/**
 * 获取icon推荐的商品
 */
public class IconProductApi extends RequestPresenter {

    private RequestCallback presenter;
    private String url;
    private String cacheKey;

    public IconProductApi(RequestCallback presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    public void loadIconProducts(boolean showProgress, String sc_id) {
        HashMap<String, String> map = new HashMap<>();
        // The cache key is "icon_list" plus the id; for example, sc_id "3" gives "icon_list3", so
        // each icon has its own key.
        cacheKey = "icon_list" + sc_id;
        map.put("sc_id", sc_id);
        url = "/services/main/getIconRecommendProductsHJK";
        RequestManager.RequestBuilder builder = request.new RequestBuilder(url, cacheKey);
        builder.pageKey("productShows")
                .params(map)
                .showProgress(showProgress)
                .execute(new ResponseHandler<HeaderBean>() {
                    @Override
                    public void onSuccess(BaseResult<HeaderBean> result) {
                        // Only a null list counts as no data here. An empty list passes this check
                        // and reaches the view with zero items.
                        if (result.getData().getProductShows() == null) {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            this.onError(result);
                        } else {
                            // Each product is set to item type 0 with line off before the view
                            // sees the result.
                            for (int i = 0; i < result.getData().getProductShows().size(); i++) {
                                result.getData().getProductShows().get(i).setItemType(0);
                                result.getData().getProductShows().get(i).setLine(false);
                            }
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<HeaderBean> result) {
                        // With showProgress false, or with no pageable view, a failure or missing
                        // list updates nothing on screen.
                        if (getPageableView() != null && builder.isShowProgress()) {
                            SwitchBean bean = new SwitchBean(1003)
                                    .setErrorMsg(result.getError())
                                    .setBtnMsg("点击刷新")
                                    .setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            // The retry reports the click to GrowingIO's VdsAgent,
                                            // then calls onNetworkChanged(true) on the pageable
                                            // view.
                                            getPageableView().onNetworkChanged(true);
                                        }
                                    });
                            getPageableView().showState(bean);
                        }
                    }
                });
    }

}
