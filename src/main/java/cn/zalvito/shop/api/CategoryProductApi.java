/*
 * Loads paged product lists for a category or for a ticket template, and both methods follow the
 * same steps. Each builds a cache key from the id, requests a page under a fixed page key, resets
 * each item's display fields and passes the list to the view. A null or empty list becomes an
 * error result with flag "-3" and is routed into onError. onError shows a retry state only when a
 * pageable view exists and progress was shown.
 */
package cn.zalvito.shop.api;

import android.view.View;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShopListBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/**
 * 分类下的商品列表
 */
public class CategoryProductApi extends RequestPresenter {

    /**
     * Holds the same callback that the constructor passes to the superclass.
     */
    private RequestCallback presenter;
    /**
     * url and cacheKey are overwritten at the start of each load call, so after several calls they
     * reflect only the most recent request.
     */
    private String url;
    private String cacheKey;

    public CategoryProductApi(RequestCallback presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    public void loadCategoryProducts(boolean showProgress, String catId, String orderBy) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cat_id", catId);
        map.put("pro_order_by", orderBy);
        url = "/services/main/getCategoryProductListHJK";
        // The cache key joins a fixed prefix with the category id; for example, catId "12" gives
        // "get_goods_by_classify12", so each category has its own key.
        cacheKey = "get_goods_by_classify" + catId;
        // The builder is kept in a local variable rather than chained from its constructor, so
        // onError can later ask it isShowProgress().
        RequestManager.RequestBuilder builder = request.new RequestBuilder(url, cacheKey);
        builder.pageKey("productShows")
                .params(map)
                .showProgress(showProgress)
                .execute(new ResponseHandler<ShopListBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopListBean> result) {
                        // Null and empty lists are handled alike: the result gets flag "-3" and a
                        // no-data message, then goes to this handler's own onError instead of to
                        // the view.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            this.onError(result);
                        } else {
                            // Every item is set to item type 0 with line off before delivery, so
                            // the view gets uniformly marked entries whatever the server sent.
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                result.getDatas().get(i).setItemType(0);
                                result.getDatas().get(i).setLine(false);
                            }
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<ShopListBean> result) {
                        // A retry state is shown only when a pageable view exists and the request
                        // was made with progress shown. With showProgress false, an empty or
                        // failed load leaves the view without any update.
                        if (getPageableView() != null && builder.isShowProgress()) {
                            // The state carries the result's error text, so an empty list shows
                            // the no-data message set in onSuccess, and a failure shows whatever
                            // error the request produced.
                            SwitchBean bean = new SwitchBean(1003)
                                    .setErrorMsg(result.getError())
                                    .setBtnMsg("点击刷新")
                                    .setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            // The retry button first reports the click to
                                            // GrowingIO's VdsAgent. It then calls
                                            // onNetworkChanged(true) on the pageable view rather
                                            // than calling this method again.
                                            getPageableView().onNetworkChanged(true);
                                        }
                                    });
                            getPageableView().showState(bean);
                        }
                    }
                });
    }

    public void loadTicketGoods(boolean showProgress, String ticketId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ticketId", ticketId);
        url = "/services/product/goodsListByTicketTemplateId";
        // This key uses the same prefix as loadCategoryProducts, with the ticket id appended
        // instead of a category id.
        cacheKey = "get_goods_by_classify" + ticketId;
        RequestManager.RequestBuilder builder = request.new RequestBuilder(url, cacheKey);
        // Same flow as loadCategoryProducts, except that the page key is "goodsInfoList" and the
        // only parameter is ticketId.
        builder.pageKey("goodsInfoList")
                .params(map)
                .showProgress(showProgress)
                .execute(new ResponseHandler<ShopListBean>() {
                    @Override
                    public void onSuccess(BaseResult<ShopListBean> result) {
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            this.onError(result);
                        } else {
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                result.getDatas().get(i).setItemType(0);
                                result.getDatas().get(i).setLine(false);
                            }
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<ShopListBean> result) {
                        if (getPageableView() != null && builder.isShowProgress()) {
                            SwitchBean bean = new SwitchBean(1003)
                                    .setErrorMsg(result.getError())
                                    .setBtnMsg("点击刷新")
                                    .setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            getPageableView().onNetworkChanged(true);
                                        }
                                    });
                            getPageableView().showState(bean);
                        }
                    }
                });
    }
}
