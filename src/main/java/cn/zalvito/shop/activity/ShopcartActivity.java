/*
 * Hosts ShopcartFragment in a plain screen with no title bar, adding the fragment to the
 * normal_layout container when data is initialised.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.fragment.ShopcartFragment;
import cn.zalvito.shop.net.BaseResult;

public class ShopcartActivity extends CompereBaseActivity {

    public ShopcartFragment shopcartFragment;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Bundle data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        shopcartFragment = ShopcartFragment.newInstance(null);
        transaction.add(R.id.normal_layout, shopcartFragment);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, though that fragment change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void responseCallback(BaseResult resultBean) {

    }
}
