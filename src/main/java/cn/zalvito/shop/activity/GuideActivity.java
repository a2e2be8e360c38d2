/*
 * Shows the first-run guide as a full-screen pager over four fixed guide images; it makes no
 * network requests, and the back key is ignored.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.GuideAdapter;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;

/**
 * 使用帮助
 */
public class GuideActivity extends CompereBaseActivity {

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        // No layout resource; initViews builds the pager in code and adds it to normalLayout,
        // filling it in both directions.
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = new ViewPager(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        normalLayout.addView(viewPager, layoutParams);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Page order follows this array, guide_page1 through guide_page4.
        int[] array = new int[]{R.mipmap.guide_page1, R.mipmap.guide_page2, R.mipmap.guide_page3, R.mipmap.guide_page4};
        GuideAdapter adapter = new GuideAdapter(this, array);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult result) {

    }

    @Override
    public void onBackPressed() {
    }
}
