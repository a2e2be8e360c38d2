/*
 * Hosts the feedback SDK's own screen. initData shows the base loading state and registers an
 * error logger with FeedbackAPI. It then asks FeedbackAPI to open its feedback activity, registers
 * a leave callback that finishes this activity, and sets the status-bar, logging and back-icon
 * options. The success callback clears the loading state, and onDestroy releases the SDK's
 * activity after the base teardown.
 */
package cn.zalvito.shop.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.concurrent.Callable;

/**
 * 本类主要用于进行问题反馈
 */
public class FeedbackActivity extends CompereBaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setLoading(true);
        // Makes the base container transparent so only the loading state shows while the SDK
        // screen opens.
        findViewById(R.id.base_linearLayout).setBackgroundColor(Color.TRANSPARENT);

        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errorMessage, ErrorCode e) {
                LogUtils.error(null, "feedback load fail code: ", e, "  errormessage:  ", errorMessage);
            }
        });

        // The first Callable runs when loading succeeds and clears the loading state; the second
        // only logs a failure.
        FeedbackAPI.openFeedbackActivity(new Callable() {
            @Override
            public Object call() throws Exception {
                LogUtils.debug("========问题反馈加载完成");
                setLoading(false);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                LogUtils.debug("========问题反馈加载失败");
                return null;
            }
        });
        // When the user leaves the SDK screen, this host activity finishes as well.
        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() throws Exception {
                finish();
                return null;
            }
        });

        /**
         * 开启沉浸式状态栏
         */
        FeedbackAPI.setTranslucent(SpUtils.getInt(this, "status bar", 44) != 44);
        /**
         * 关闭SDK模块内的日志打印
         */
        FeedbackAPI.setLogEnabled(false);
        FeedbackAPI.setBackIcon(R.mipmap.icon_feedback);    //框架自定义返回按钮
    }

    @Override
    public void responseCallback(BaseResult data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 释放反馈界面
         */
        FeedbackAPI.cleanActivity();
    }
}
