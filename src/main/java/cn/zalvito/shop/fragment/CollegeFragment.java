/*
 * Shows one category's articles as a paged list whose loading goes through an ArticlePresenter.
 * initData builds the presenter with the fragment arguments, then builds the adapter. loadData
 * asks the presenter for a page, every network result is handed back to the presenter, and the
 * fragment fills the list in showColleges.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.CollegeItemBean;
import cn.zalvito.shop.contract.CollegeContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.presenter.ArticlePresenter;

import java.util.List;

/**
 * 商学院: the paged article list of one category (argument "titleId"); an article opens as a web
 * page.
 */
public class CollegeFragment extends BaseListFragment implements CollegeContract.View2 {

    private CollegeContract.Presenter presenter;
    private BaseRecyclerAdapter<CollegeItemBean> articleAdapter;

    public static CollegeFragment newInstance(Bundle bundle) {
        CollegeFragment fragment = new CollegeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new ArticlePresenter(activity, this, this);
        // The presenter receives the arguments before the first request, so it must be built here
        // ahead of loadData; otherwise loadData would call a null presenter.
        presenter.onCreate(getArguments());
        articleAdapter = new BaseRecyclerAdapter<CollegeItemBean>(activity, new int[]{R.layout.item_college_article}) {
            @Override
            public void convert(CommonViewHolder holder, final CollegeItemBean item) {
                holder.setText(R.id.article_title, item.getTitle());
                holder.setText(R.id.article_time, item.getCreate_time());
                ImageLoader.loadImageWithPlaceholder(activity, (ImageView) holder.findView(R.id.article_image), item.getThumbnail(), R.mipmap.default_m);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped article's url goes in the "aim_url" extra. The item is final
                        // so the listener keeps the row it was bound to.
                        startActivity(new Intent(activity, WebExplainActivity.class).putExtra("aim_url", item.getUrl()));
                    }
                });
            }
        };
        recyclerView.setAdapter(articleAdapter);
    }

    @Override
    public void loadData(boolean isFirst, boolean loadMore) {
        // The loadMore flag is ignored; only isFirst is passed on.
        presenter.onRequest(isFirst);
    }

    @Override
    public void showColleges(List<CollegeItemBean> colleges, PageInfo pageInfo) {
        // The request state decides between replacing and appending. The first page replaces the
        // rows and passes false to onRefreshState, while a later page appends and passes true.
        if (getRequest().isFirstPage()) {
            articleAdapter.setData(colleges);
            onRefreshState(false);
        } else {
            articleAdapter.addData(colleges);
            onRefreshState(true);
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        presenter.onResult(result);
    }
}
