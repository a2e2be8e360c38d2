/*
 * Shows a non-cancelable dialog holding a WebView with the privacy agreement page, sized to the
 * screen width minus 64dp. Disagreeing finishes the task's activities and ends the process.
 * Agreeing stores the "privacy" flag as true and hands control to the host activity's storage
 * permission request. The host activity must be a FlashActivity, because the agree handler casts
 * it.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PrivacyDialog extends Dialog{
    private Activity activity;

    public PrivacyDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pading = CommonUtils.dp2px(activity, 64.0F);
        int disPlay = CommonUtils.getScreenWidth((Context) activity);
        // The content width is the screen width less the 64dp margin from dp2px; for example, 1080
        // - 192 = 888 when that margin is 192 px.
        int contentWidth = disPlay - pading;
        // Back presses and outside taps can't close the dialog, so the user must press one of the
        // two buttons.
        setCancelable(false);
        setContentView(R.layout.test_privacy);
        WebView mWebView = (WebView) findViewById(R.id.web_privacy);
        // Removes these interface names from the WebView, so page scripts can't call objects
        // registered under them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        String old = mWebView.getSettings().getUserAgentString();
        // Extends rather than replaces the default user agent, so the page still receives the
        // normal browser string with the app marker after it.
        mWebView.getSettings().setUserAgentString(old + ";huimaiApp");
        if (Build.VERSION.SDK_INT <= 18) {
            // 禁用在WebView中保存表单数据
            mWebView.getSettings().setSavePassword(false);
        }

        WebSettings mWebSettings = mWebView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);//打开js支持
        mWebSettings.setSupportZoom(false);//禁止缩放
        mWebSettings.setBuiltInZoomControls(true);//显示缩放按钮
        if (Build.VERSION.SDK_INT >= 11) {
            mWebSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        }
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        //设置本地存储
        mWebSettings.setDomStorageEnabled(true);
        mWebView.loadUrl("https://webview.shop.example/app/help/protocal.html");
        VdsAgent.loadUrl((View) mWebView, "https://webview.shop.example/app/help/protocal.html");

        LinearLayout llroot = (LinearLayout) findViewById(R.id.llroot);
        // The cast requires llroot's parent to be a FrameLayout. The params are changed in place
        // during onCreate, before the dialog is laid out, so the new width takes effect without a
        // setLayoutParams call.
        ViewGroup.LayoutParams layoutParams = (FrameLayout.LayoutParams) llroot.getLayoutParams();
        layoutParams.width = contentWidth;

        findViewById(R.id.disagress).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // finishAffinity closes this activity and those below it in its task with the same
                // affinity, then System.exit ends the process.
                activity.finishAffinity();
                System.exit(0);
                dismiss();
            }
        });

        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                SpUtils.putBoolean(activity, "privacy", true);
                ((FlashActivity) activity).requestStoragePermission();
                dismiss();
            }
        });
    }
}
