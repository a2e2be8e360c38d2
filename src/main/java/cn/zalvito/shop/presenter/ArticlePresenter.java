/*
 * Loads a paged list of articles for one title and hands it to the view. onCreate reads the title
 * id from the bundle, onRequest asks CollegeApi for that title's articles, and onResult passes the
 * returned list and its paging info to showColleges. Unlike the other presenters here, it
 * implements the contract directly rather than extending BasePresenter.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.CollegeApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.contract.CollegeContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.List;

public class ArticlePresenter implements CollegeContract.Presenter {
    private Context context;
    private CollegeContract.View2 view;
    private CollegeApi model;
    /**
     * Set only in onCreate, so an onRequest issued before onCreate sends a null title id.
     */
    private String titleId;

    public ArticlePresenter(Context context, RequestCallback callback, CollegeContract.View2 view) {
        this.context = context;
        this.view = view;
        model = new CollegeApi(callback);
    }

    @Override
    public void onRequest(boolean pullToRefresh) {
        model.loadCollegeArticles(pullToRefresh, titleId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;

        // The bundle must be non-null; a missing key leaves titleId null.
        titleId = bundle.getString("titleId");
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/bschool/getAricle":
                // Any flag other than "1" leaves the view untouched, so it keeps whatever list it
                // already shows.
                if ("1".equals(result.getFlag())) {
                    List beans = result.getDatas();
                    view.showColleges(beans, result.getPageInfo());
                }
                break;
        }
    }
}
