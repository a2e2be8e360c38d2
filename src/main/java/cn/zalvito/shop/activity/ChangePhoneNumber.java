/*
 * Offers two ways to change the phone number. The "accept messages" row opens InputVerCodeActivity
 * with "ver_code_type" 10002, and the other row opens CheckPayNumActivity. Every handled tap
 * closes this screen afterwards. startTargetActivity launches any given Activity class with a
 * plain Intent.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;

/**
 * 修改手机号
 */
public class ChangePhoneNumber extends CompereBaseActivity implements View.OnClickListener {

    private RelativeLayout acceptLayout,notAcceptLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_number;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("更改手机号");
        acceptLayout = (RelativeLayout) findViewById(R.id.accept_messages);
        notAcceptLayout = (RelativeLayout) findViewById(R.id.not_accept_messages);
        // Both rows share onClick, which tells them apart by view id.
        acceptLayout.setOnClickListener(this);
        notAcceptLayout.setOnClickListener(this);
    }
    @Override
    public void responseCallback(BaseResult baseResult) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.accept_messages:
                intent = new Intent(this,InputVerCodeActivity.class);
                intent.putExtra("ver_code_type",10002);
                startActivity(intent);
                break;
            case R.id.not_accept_messages:
                startActivity(new Intent(this,CheckPayNumActivity.class));
                break;
        }
        // Runs after either branch, so this screen leaves the back stack and Back from the next
        // screen skips it.
        finish();
    }

    /**
     * Starts the activity from this screen; the passed Context is used only to build the Intent.
     */
    public void startTargetActivity(Context activity,Class<?> clazz){
        Intent intent = (Intent) null;
        intent = new Intent(activity, clazz);
        startActivity(intent);
    }
}
