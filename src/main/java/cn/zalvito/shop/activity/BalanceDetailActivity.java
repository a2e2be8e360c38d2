/*
 * Two-tab balance screen, with "支出" at position 0 and "收入" at position 1. Selecting a tab swaps in
 * a new BalanceDetailFragment whose "is_detail" argument is "1" or "2". The activity draws its own
 * header and back button instead of the base title bar.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.fragment.BalanceDetailFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.androidkun.xtablayout.XTabLayout;

public class BalanceDetailActivity extends CompereBaseActivity {
    /**
     * Holds the fragment created by the latest showFragment call.
     */
    private BalanceDetailFragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.relative);
        tabLayout.addTab(tabLayout.newTab().setText("支出"));
        tabLayout.addTab(tabLayout.newTab().setText("收入"));

        // When the stored "status bar" value is not 44, the header is fixed at 44dp tall and
        // pushed down by the status bar's height.
        if (SpUtils.getInt(this, "status bar") != 44) {//标题栏高度 44dp，顶部留出状态栏高度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 44));
            layoutParams.setMargins(0, CommonUtils.getStatusBarHeight(this), 0, 0);
            relative.setLayoutParams(layoutParams);
        }
        //传值判断显示
        showFragment("1");
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {//支出和收入
                // Position 0 maps to "1" and every other position to "2".
                if (tab.getPosition() == 0) {//支出
                    showFragment("1");
                } else {//收入
                    showFragment("2");
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {//未选中
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {//再次选中
            }
        });

    }

    /**
     * 切换内容显示
     */
    private void showFragment(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("is_detail", tag);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is built on each switch, so the previous tab's state is not kept.
        currentFragment = BalanceDetailFragment.newInstance(bundle);
        mFragmentTransaction.replace(R.id.rootFram, currentFragment);
        // Runs the replace at once, and does not throw if the activity's state has already been
        // saved.
        mFragmentTransaction.commitNowAllowingStateLoss();
    }


    /**
     * Makes no requests itself, so there is nothing to handle.
     */
    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }

}
