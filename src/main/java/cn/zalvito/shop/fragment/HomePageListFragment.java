/*
 * Builds the home screen: a search bar in the top area and a swipeable pager of tab pages made
 * from an icon list. initData creates an IconPresenter, with this fragment as both its view and
 * its callback, and passes it the fragment arguments. loadData and responseCallback forward to
 * that presenter, which calls back into onIconsEmpty and showIcons. showIcons binds the pager to
 * the tab strip, so initViews must already have found the views it uses.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.SearchActivity;
import cn.zalvito.shop.adapter.HomePageAdapter;
import cn.zalvito.shop.contract.IconContract;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.presenter.IconPresenter;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.ViewPagerSlide;
import cn.zalvito.shop.widget.SearchView;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

public class HomePageListFragment extends BaseListFragment implements IconContract.View2 {

    private IconContract.Presenter presenter;

    protected XTabLayout tabLayout;
    protected ViewPagerSlide viewPager;
    protected View bottomView;
    private LinearLayout topLayout;
    /**
     * Copy of the most recent onHiddenChanged value, false until the first change.
     */
    protected boolean hidden;

    public static HomePageListFragment newInstance(Bundle args) {
        HomePageListFragment fragment = new HomePageListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only mirrors the flag, with no other reaction to being hidden or shown.
        if (hidden){
            this.hidden = true;
        }else {
            this.hidden = false;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new IconPresenter(activity, this, this);
        // No data is requested here; onCreate adds the search bar (onIconsEmpty). Loading goes
        // through loadData, which delegates to the presenter.
        presenter.onCreate(getArguments());
    }


    @Override
    protected void initViews() {
        super.initViews();
        bottomView = findView(R.id.bottom_show);
        tabLayout = (XTabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPagerSlide) findView(R.id.viewPager);
        topLayout = (LinearLayout) findView(R.id.liner_top);

        RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // A 35dp top margin with a matching -35dp bottom margin starts the pager 35dp down and
        // lets it extend 35dp past the bottom, so it keeps its full height.
        top_params.setMargins(0, CommonUtils.dp2px(activity, 35f), 0, CommonUtils.dp2px(activity,- 35f));
        viewPager.setLayoutParams(top_params);
        viewPager.setSlide(true);
    }


    @Override
    public void loadData(boolean isLoadCache, boolean isLoadMore) {
        presenter.onRequest(isLoadCache, isLoadMore);
    }

    @Override
    public void responseCallback(BaseResult response) throws ClassCastException {
        presenter.onResult(response);
    }

    @Override
    public void onIconsEmpty() {
        //得到搜索栏布局视图
        SearchView searchView = new SearchView(activity);
        //如果已经存在热搜
        if (SpUtils.getString(activity, "hot_search") != null){
            searchView.setHint(SpUtils.getString(activity, "hot_search"));
        }else {
            searchView.setHint("请输入商品名称");
        }
        // Back and search buttons are hidden, and tapping the input area opens SearchActivity
        // instead of typing in place.
        searchView.setBackVisibility(View.GONE);
        searchView.setSearchVisibility(View.GONE);
        searchView.clearInputFocus();
        //设置搜索栏点击事件
        searchView.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,SearchActivity.class);
                startActivity(intent);
            }
        });
        // Each call adds one more search bar to topLayout.
        topLayout.addView(searchView);
    }

    @Override
    public void showIcons(ArrayList<GetIconBean> icon_list) {
        // A null list leaves the pager and tabs as they were.
        if (icon_list != null) {

            HomePageAdapter pageAdapter = new HomePageAdapter(getChildFragmentManager(), icon_list);
            viewPager.setAdapter(pageAdapter);
            pageAdapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
            // Keeps every tab page alive once it has been created.
            viewPager.setOffscreenPageLimit(icon_list.size());
        }
    }
}
