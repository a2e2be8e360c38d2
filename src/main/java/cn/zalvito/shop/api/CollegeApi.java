/*
 * Loads business-school categories and the article list for one category, passing results to the
 * view. Categories are requested with a fixed code and the REQUEST_BEFORE_LOAD cache mode, and
 * their failures are dropped. Articles are paged, and an empty page becomes a "-3" error. On
 * error, a retry state reissues the article request with the original arguments.
 */
package cn.zalvito.shop.api;

import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.CollegeItemBean;
import cn.zalvito.shop.bean.CollegeTypeItemBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/**
 * 商学院
 */
public class CollegeApi extends RequestPresenter {

    public CollegeApi(RequestCallback view) {
        super(view);
    }

    public void loadCollegeCategories() {
        HashMap<String, String> map = new HashMap<>();
        // The category request always sends code "10"; callers cannot choose another value.
        map.put("code", "10");
        // Only this request sets a cache mode (REQUEST_BEFORE_LOAD); the article request sets
        // none.
        request.new RequestBuilder("services/bschool/getCategory")
                .params(map)
                .showProgress(true)
                .cacheModle(CacheModle.REQUEST_BEFORE_LOAD)
                .execute(new ResponseHandler<CollegeTypeItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<CollegeTypeItemBean> result) {
                        getView().responseCallback(result);
                    }

                    // Failures are not forwarded, so the view only hears from this call on
                    // success.
                    @Override
                    public void onError(BaseResult<CollegeTypeItemBean> result) {

                    }
                });
    }

    /**
     * The parameters are final so that the retry listener created in onError can capture them and
     * repeat the exact same call.
     */
    public void loadCollegeArticles(final boolean showProgress, final String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        // No tag is passed. The builder stays in a local variable so onError can query
        // isShowProgress().
        RequestManager.RequestBuilder builder = request.new RequestBuilder("services/bschool/getAricle");
        builder.params(params)
                .showProgress(showProgress)
                .pageKey("data")
                .execute(new ResponseHandler<CollegeItemBean>() {
                    @Override
                    public void onSuccess(BaseResult<CollegeItemBean> result) {
                        // A null or empty article list is given flag "-3" and a no-data message,
                        // then sent through onError instead of to the view.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            result.setError("～暂无相应数据～");
                            this.onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<CollegeItemBean> result) {
                        // With showProgress false no state is shown, so an empty or failed load
                        // without progress gives the view no feedback.
                        if (getPageableView() != null && builder.isShowProgress()) {
                            // This retry state also carries an empty-state image, which the
                            // product list requests do not set.
                            SwitchBean bean = new SwitchBean(1003)
                                    .setImageId(R.mipmap.icon_hm_null)
                                    .setBtnMsg("点击刷新")
                                    .setListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            // The retry reruns this method directly with the
                                            // captured arguments; for example, a failure for
                                            // category "5" with progress on retries
                                            // loadCollegeArticles(true, "5").
                                            loadCollegeArticles(showProgress, categoryId);
                                        }
                                    })
                                    .setErrorMsg(result.getError());
                            getPageableView().showState(bean);
                        }
                    }
                });
    }
}
