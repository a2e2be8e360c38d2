/*
 * Shows a tab strip over a pager with one page per goods category. initData creates a
 * CategoryPresenter, with this fragment as both its view and its callback, and passes it the
 * fragment arguments before requesting the categories. Network replies come back through
 * responseCallback and are handed on to the presenter, which in turn calls showClassify with the
 * list. showClassify uses viewPager and tabLayout, so it relies on initViews having already looked
 * them up.
 */
package cn.zalvito.shop.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.ChoicePageAdapter;
import cn.zalvito.shop.contract.GoodsClassifyContract;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.bean.GoodsClassifyBean;
import cn.zalvito.shop.presenter.CategoryPresenter;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.androidkun.xtablayout.XTabLayout;

import java.util.List;

/**
 * 精选
 */

public class ChoiceFragment extends CompereBaseFragment implements GoodsClassifyContract.View2 {


    /**
     * Public, unlike the other fields, and assigned only once initViews runs.
     */
    public XTabLayout tabLayout;
    private ChoicePageAdapter pageAdapter;
    private ViewPager viewPager;
    private GoodsClassifyContract.Presenter presenter;


    public static ChoiceFragment newInstance(Bundle args) {
        ChoiceFragment fragment = new ChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new CategoryPresenter(activity, this, this);
        presenter.onCreate(getArguments());
        // The arguments follow the (isLoadCache, isLoadMore) order that loadData uses for
        // onRequest elsewhere, so this first request allows the cache and does not ask for the
        // next page.
        presenter.onRequest(true, false);
    }


    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout = (XTabLayout) findView(R.id.tab_layout);
        // The tab strip is resized to 35dp high with a 20dp top margin only when the stored
        // "status bar" value equals 68. For any other value, the layout file's own params stay.
        if (SpUtils.getInt(activity, "status bar") == 68){
            RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    CommonUtils.dp2px(activity,35f));
            top_params.setMargins(0, CommonUtils.dp2px(activity, 20f), 0, 0);
            tabLayout.setLayoutParams(top_params);
        }
    }

    @Override
    public void responseCallback(BaseResult response) {
        presenter.onResult(response);
    }


    @Override
    public void showClassify(List<GoodsClassifyBean> list) {
        pageAdapter = new ChoicePageAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With the limit equal to the number of categories, every page fragment stays alive once
        // it is created. A list of one or zero still keeps one neighbour, because ViewPager raises
        // limits below 1 to 1.
        viewPager.setOffscreenPageLimit(list.size());
    }






}
