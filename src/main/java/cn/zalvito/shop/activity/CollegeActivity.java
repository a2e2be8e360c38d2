/*
 * Shows a business-school screen with one tab and one CollegeFragment page for each category
 * loaded through CollegeApi. initData builds the pager and tab views first, and only then starts
 * the category request, because the response writes into them. When categories arrive, the titles
 * list is refilled, the adapter is refreshed, the tab labels and mode are set, and the tab whose
 * id matches the "select_id" extra is selected.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.CollegeApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.CollegeTypeItemBean;
import cn.zalvito.shop.fragment.CollegeFragment;
import cn.zalvito.shop.net.BaseResult;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CollegeActivity extends CompereBaseActivity {
    /**
     * Five or more tabs switch the tab strip to scrollable mode; four or fewer stay fixed.
     */
    public static final int MAX_FIXED_TABS = 4;
    private TabPagerAdapter pagerAdapter;
    private List<String> titles;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private List<CollegeTypeItemBean> types;
    private CollegeApi presenter;
    private String selectId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_college_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The views and adapter must exist before onNetworkChanged below triggers the load,
        // because the response uses them.
        initPageViews();
        titleView.setTitle("商学院");
        selectId = getIntent().getStringExtra("select_id");
        titles = new ArrayList<>();
        presenter = new CollegeApi(this);
        onNetworkChanged(true);
        titleView.invalidate();
    }


    protected CollegeFragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // Each page gets its category id and index; types must already be loaded, which holds once
        // getCount is above zero.
        bundle.putString("titleId", types.get(position).getId());
        bundle.putInt("position", position);
        CollegeFragment fragment = CollegeFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public void onNetworkChanged(boolean state) {
        super.onNetworkChanged(state);
        // Each network change requests the categories again, and the response replaces the tabs.
        presenter.loadCollegeCategories();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void responseCallback(BaseResult result) throws ClassCastException {
        if ("services/bschool/getCategory".equals(result.getTag())) {
            // Falls back to the first tab when select_id is null or matches no category.
            int position = 0;
            // load title
            types = (List<CollegeTypeItemBean>) result.getDatas();
            // Titles are cleared first, so each repeated response replaces the categories.
            if (types != null) {
                titles.clear();
                for (int i = 0; i < types.size(); i++) {
                    CollegeTypeItemBean type = types.get(i);
                    titles.add(type.getTitle());
                    if (selectId != null && selectId.equals(type.getId())) {
                        position = i;
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                // Every page is kept alive off screen, so switching tabs does not recreate the
                // fragments.
                viewPager.setOffscreenPageLimit(titles.size());
                setupTabs(titles);
                // Selection happens only when a tab exists at that index, so an empty category
                // list leaves the pager as it is.
                if (tabLayout.getTabCount() > position && tabLayout.getTabAt(position) != null) {
                    viewPager.setCurrentItem(position);
                    tabLayout.getTabAt(position).select();
                }
            }
        }
    }

    public void initPageViews() {
        tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
    }

    public void setupTabs(List<String> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            String title = tabs.get(i);
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                // When no tab exists at the index, a new one is made and labeled but not added to
                // the layout.
                tab = tabLayout.newTab();
            }
            tab.setText(title);
        }
        tabLayout.setTabMode(tabs.size() <= MAX_FIXED_TABS ? XTabLayout.MODE_FIXED : XTabLayout.MODE_SCROLLABLE);
    }


    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // Returns 0 until the first response fills titles, so no fragment is requested before
            // types is set.
            return titles == null ? 0 : titles.size();
        }

    }
}
