/*
 * Abstract base that ties a ViewPager to an XTabLayout. Subclasses supply createFragment for each
 * position and isCompactMode. The page count comes from setTitles, and the adapter answers
 * POSITION_NONE, so each notifyDataSetChanged rebuilds every page through createFragment.
 * initViews must have assigned the views by the end of super.onCreate, because onCreate uses them
 * right after.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.androidkun.xtablayout.XTabLayout;

import java.util.List;

public abstract class BaseTabLayoutActivity<F extends Fragment> extends CompereBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Candidate tab heights; onCreate picks one only when tabHeight is still -1.
     */
    private static final int TAB_HEIGHT_NORMAL = 42, TAB_HEIGHT_COMPACT = 15;
    private ViewGroup topLayout;
    private View backButton;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private TabPagerAdapter pagerAdapter;
    /**
     * -1 marks "not set"; a setTabHeight call made before onCreate finishes keeps its value.
     */
    private int tabHeight = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extra top padding of 20dp is added only when the stored "status bar" value is not 44 and
        // titleContainer has no children.
        if (SpUtils.getInt(this, "status bar") != 44 && titleContainer.getChildCount() == 0) {
            //添加状态栏的 内边距高度
            topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop() + CommonUtils.dp2px(this, 20), topLayout.getPaddingEnd(), topLayout.getPaddingBottom());
        }


        // In normal mode the back button is hidden and the tab strip's side margins are set to
        // zero.
        if (!isCompactMode()) {
            backButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        if (tabHeight == -1) {
            tabHeight = isCompactMode() ? TAB_HEIGHT_COMPACT : TAB_HEIGHT_NORMAL;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        topLayout = (ViewGroup) findViewById(R.id.top_layout);
        backButton = findViewById(R.id.back);
        tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle, so titles must be set for
        // tabs to appear.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(this);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // Keeps every page alive off-screen, for example 4 titles give a limit of 3; null or empty
        // titles give 0.
        viewPager.setOffscreenPageLimit(titles == null || titles.size() == 0 ? 0 : titles.size() - 1);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Because getItemPosition returns POSITION_NONE, this recreates all fragments for the new
        // titles.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A new adapter drops the old one's primaryItem, so getCurrentFragment is null until a page
     * becomes primary again.
     */
    public void resetAdapter() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    protected void setTabHeight(int height) {
        this.tabHeight = height;
    }

    /**
     * Returns the fragment the pager has made primary, that is the one on screen, or null before
     * any page is shown.
     */
    protected F getCurrentFragment() {
        // Unchecked cast; the value is whatever createFragment returned for the primary page.
        return (F) pagerAdapter.primaryItem;
    }

    protected void notifyPagesChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    protected abstract boolean isCompactMode();

    protected abstract F createFragment(int position);

    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment primaryItem;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated every time the pager reports its primary page, which is what
            // getCurrentFragment reads.
            primaryItem = (Fragment) object;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // A null title list gives zero pages.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every fragment as gone, so notifyDataSetChanged always rebuilds all pages.
            return POSITION_NONE;
        }
    }

}
