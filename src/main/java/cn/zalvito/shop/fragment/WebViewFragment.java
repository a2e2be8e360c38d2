/*
 * Hosts a WebView page inside the app's fragment base. initData finds the web view and progress
 * bar, configures the WebView, then loads AppConfig.memberUrl, adding the member id as a query
 * parameter when one is stored. A chrome client drives the progress bar, and a web view client
 * hands a few URL schemes to other apps. A JsBridge exposed to page script as "mobile" can flag
 * the page for reload. When the fragment is shown again for a logged-in user, onHiddenChanged
 * requests share info, whose result arrives in responseCallback, and reloads the page if the
 * bridge reported a close.
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareInfoApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.CompereBaseFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.js.JsBridge;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class WebViewFragment extends CompereBaseFragment {
    private WebView webView;
    private Handler mainHandler;
    private ProgressBar progressBar;
    private ShareInfoApi refresher;
    private boolean needsReload;                            //页面通知关闭后，再次显示时重新加载

    /**
     * A null argument bundle is replaced by an empty one, so getArguments() on the returned
     * fragment is never null.
     */
    public static WebViewFragment newInstance(@Nullable Bundle args){
        if(args == null){
            args = new Bundle();
        }
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_progress_web_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The handler is created only once, so a repeated initData call reuses it. It posts to the
        // main looper because methods exposed through addJavascriptInterface are called on a
        // thread other than the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // findViews must run before initWebView, which dereferences webView and uses progressBar
        // in its callbacks.
        findViews();
        initWebView();
        String memberId = UserCookies.getMemberId();
        // Example: a stored id "42" loads memberUrl + "?memberId=42", while a null or empty id
        // loads memberUrl unchanged.
        if(memberId != null && !"".equals(memberId)){
            loadUrl(AppConfig.memberUrl + "?memberId=" + UserCookies.getMemberId());
        }else{
            loadUrl(AppConfig.memberUrl);
        }
    }

    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the interface registered as "mobile" at the
        // end of this method.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if(Build.VERSION.SDK_INT >= 21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                // Progress of 100 or more hides the bar, and anything lower shows it and sets its
                // value, so a new load shows the bar again after the previous load hid it.
                if(newProgress >= 100){
                    progressBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                    VdsAgent.onProgressChangedEnd(view, newProgress);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    VdsAgent.onProgressChangedEnd(view, newProgress);
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback){
            }
            public void openFileChooser(ValueCallback valueCallback, String acceptType){
            }
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                return true;
            }

        };
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            // 微信支付、支付宝支付等，打开第三方应用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // isUpApp becomes true only after startActivity succeeds for one of the four
                // listed schemes. If no app handles the intent, the exception is swallowed and
                // returning false lets the WebView try the URL itself.
                boolean isUpApp = false;
                if(url != null){
                    try{
                        if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://")
                                || url.startsWith("tel://")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            isUpApp = true;
                        }
                    }catch (Exception e){
                    }
                }
                return isUpApp;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden again when the page finishes, independent of the progress
                // callback.
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        final JsBridge jsBridge = new JsBridge(getActivity(), new JsBridge.TitleUrlListener() {
            @Override
            public void onTitleAndUrl(final String title, final String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        jsBridge.setCloseListener(new JsBridge.CloseListener() {
            @Override
            public void onClose() {
                // Set when page script reports a close; onHiddenChanged then reloads the page the
                // next time the fragment becomes visible.
                needsReload = true;
            }
        });

        // The bridge object becomes reachable from page script under the name "mobile".
        webView.addJavascriptInterface(jsBridge, "mobile");
    }

    @Override
    public void responseCallback(BaseResult responseData) throws ClassCastException {
        // Only results with flag "1" are used, and the tag tells which request produced the
        // result. The cast throws ClassCastException if the data is not a String.
        if ("1".equals(responseData.getFlag())) {
            switch (responseData.getTag()) {
                case "services/memberShare/getYQDPInfo":
                    AppConfig.emptyUrl = (String) responseData.getData();
                    break;
            }
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public void findViews(){
        webView = (WebView)findView(R.id.web_view);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing happens when the fragment is being hidden or the user is not logged in.
        if(!hidden && UserCookies.isLogin()){
            if(refresher == null){
                // Created lazily once with this fragment as its callback, so the reply to
                // loadShareInfo arrives in responseCallback.
                refresher = new ShareInfoApi(this);
            }
            refresher.loadShareInfo();
            // reload fetches the WebView's current page again, including any navigation made since
            // initData.
            if(needsReload){
                webView.reload();
            }
        }
    }
}
