/*
 * Shows the invite benefits page from a static layout, with its title set in initData;
 * responseCallback ignores every result.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;

/**
 * 邀请权益页面
 */
public class InvitingPreferentialActivity extends CompereBaseActivity {


    @Override
    public void responseCallback(BaseResult result) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inviting_preferential;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("邀请权益");
    }

}
