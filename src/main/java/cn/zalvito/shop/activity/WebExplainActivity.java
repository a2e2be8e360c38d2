/*
 * Shows one web page in a WebView, picks its address from intent extras or a preset table, and
 * connects the page to native code through a JS bridge, an image picker and network callbacks.
 * initData resolves the address into pageUrl and loads it at once, unless it still holds a
 * {shopId} placeholder; in that case responseCallback fills it in and loads it. A page's file
 * request is stored in fileCallback or fileCallbacks, and showUploadChooser opens a source dialog.
 * The picker result, a cancel, a plain dismiss, a denied permission or a failed activity result
 * then answers that stored callback and clears it. URLs where the bridge started a barrage are
 * recorded, and on resume or back navigation to one of them the barrage view is registered with
 * SmsPushManager again; onStop removes it.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShareInfoApi;
import cn.zalvito.shop.api.UserFansApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.GetUserFans;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.ImagePicker;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.SoftKeyboardFix;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.js.JsBridge;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.ImageSourceDialog;
import cn.zalvito.shop.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class WebExplainActivity extends CompereBaseActivity {

    /**
     * Set by resolveUrl with {memberId} already replaced; it may still contain {shopId} until
     * responseCallback replaces it.
     */
    private String pageUrl;

    private WebView webView;
    private ProgressBar progressBar;
    private JsBridge mobileBridge;

    private Handler mainHandler;
    private String pageTitle;
    private ImagePicker imagePicker;
    private ImageSourceDialog photoDialog;
    /**
     * Set once the user picks a source in the dialog, so the dismiss listener leaves the stored
     * callback for the picker to answer. Every path that answers a callback clears it again.
     */
    private boolean permissionPending;
    /**
     * Single-Uri callback from the openFileChooser overloads; fileCallbacks below is the array
     * form from onShowFileChooser. Where both are set, every answer path serves fileCallbacks
     * first.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Created lazily in onBarrageStart; it holds the page URL at each barrage start, repeats
     * included.
     */
    private List<String> visitedUrls;
    /**
     * Compared with the "type" extra in initData to decide whether the user-fans request is sent.
     */
    public static String daLiBaoType = "da_li_bao";


    @Override
    public int getLayoutId() {
        return R.layout.widget_progress_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The title bar's back button goes through onBackPressed, so it follows the same history
        // and finish rules as the device key.
        titleView.setLeftBtnListener(v -> onBackPressed());
        // Posts work to the main thread. onPageStarted and the bridge's title listener use it to
        // touch titleView.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        SoftKeyboardFix.assist(this);
        Intent extraIntent = getIntent();
        String url = extraIntent.getStringExtra("aim_url");
        String scene = extraIntent.getStringExtra("sc");
        String type = extraIntent.getStringExtra("type");
        //当为大礼包验证是否有未完成的订单
        if(daLiBaoType.equals(type)){
            UserFansApi  userFansApi = new UserFansApi(this);
            userFansApi.loadUserFans();
        }
        // Must run before the contains check because it assigns pageUrl.
        resolveUrl(url, scene);
        // When the placeholder is present, the loadUrl at the end of this method is skipped and
        // the page waits for the shop id from ShareInfoApi.
        boolean needReqInfoFromNet =  pageUrl.contains("{shopId}");
        //如果url中包含shop_id的分享链接,请求后台是否有店铺
        if(needReqInfoFromNet){
            ShareInfoApi shareInfoApi = new ShareInfoApi(this);
            shareInfoApi.loadShareInfo();
        }

        //设置客服cookies
        String jmUrl = CustomerServiceHelper.getJmUrl();
        // Cookies are copied only for pages whose address contains the customer service URL, and
        // only for a logged-in member.
        if (!StringUtils.isBlank(pageUrl) && jmUrl != null && pageUrl.contains(jmUrl)) {
            if (UserCookies.isLogin()) {
                // The key is the trimmed member id followed by a fixed suffix, so each member has
                // a separate stored cookie string.
                final String SP_SERVICE = UserCookies.getMemberId().trim() + "ali_service";
                String value = SpUtils.getString(WebExplainActivity.this, SP_SERVICE);
                if(!StringUtils.isBlank(value)){
                    LogUtils.log(null,"webview service sp key:  ",SP_SERVICE);
                    //同步cookie
                    syncCookies(jmUrl, SP_SERVICE);
                    SpUtils.putString(WebExplainActivity.this, SP_SERVICE, "");
                }
            }
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the "mobile" bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, compatibility mode lets an https page load some http content
            // instead of blocking all of it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is saved in pageTitle as well, because the share click below reads it
                // when it happens, not now.
                titleView.setTitle(title);
                pageTitle = title;
                final String url = webView.getUrl();
                // The share icon is added only when the current URL contains "share=true" and the
                // user is a seller. The link shared is the URL captured at this point.
                if (!StringUtils.isBlank(url) && url.contains("share=true")) {
                    if (UserCookies.isSeller()) {
                        titleView.setRightIcon(R.mipmap.icon_top_fenxiang, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareBean bean = new ShareBean();
                                bean.setSecondMainTitle(pageTitle);
                                bean.setFirstMainTitle(pageTitle);
                                ShareDialog dialog = ShareDialog.createShareLink(WebExplainActivity.this, url, bean);
                                dialog.show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 means the load is done, so the bar is hidden instead of drawn
                // full.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // These overloads carry no @Override; older WebView versions find them by signature,
            // and all three store the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                fileCallback = uploadFile;
                showUploadChooser();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                fileCallback = uploadFile;
                showUploadChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                fileCallback = uploadFile;
                showUploadChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileCallbacks = filePathCallback;
                showUploadChooser();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean handled;
                // On API 21 and later the request URL goes through handleUrlScheme; otherwise the
                // default result is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final String url = request.getUrl().toString();
                    handled = handleUrlScheme(url);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, request);
                }
                return handled;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlScheme(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Sets the title again from the finished page, replacing whatever onReceivedTitle
                // showed.
                titleView.setTitle(webView.getTitle());

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The right text set by the bridge is hidden at the start of each page load.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setRightTxtVisile(false);
                    }
                });
            }
        });
        mobileBridge = new JsBridge(this, new JsBridge.TitleUrlListener() {
            @Override
            public void onTitleAndUrl(final String title, final String url) {
                // The bridge calls this from JavaScript, not always on the main thread, so the
                // title bar update is posted to mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setRightTxtWithSize(title, 14f, 0xFF818181, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click opens the URL given by the page and starts the bridge's
                                // barrage with the fixed "N" arguments.
                                webView.loadUrl(url);
                                mobileBridge.startBarrageByStr("N", "N");
                            }
                        });
                    }
                });
            }
        });
        mobileBridge.setBarrageListener(new JsBridge.BarrageListener() {
            @Override
            public void onBarrageStart() {
                if (visitedUrls == null) {
                    visitedUrls = new ArrayList<>();
                }
                // Records the page on which a barrage started; clearBridgeIfVisited compares
                // against this list.
                visitedUrls.add(webView.getUrl());
            }
        });
        // Page scripts reach the bridge as the global object "mobile".
        webView.addJavascriptInterface(mobileBridge, "mobile");

        // When {shopId} must be fetched first, responseCallback performs this load instead.
        if(!needReqInfoFromNet){
            webView.loadUrl(pageUrl);
        }

    }

    @Override
    public void showSuspension() {

    }

    private boolean handleUrlScheme(String url) {
        try {
            if (url == null ||
                    (!url.startsWith("weixin://") && !url.startsWith("alipays://") &&
                            !url.startsWith("mailto://") && !url.startsWith("tel://"))) {
                if (url.contains("/product/detail/")) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    // Everything after the last slash is used as the id, query included:
                    // ".../detail/123?x=1" gives "123?x=1".
                    String subStr = url.substring(url.lastIndexOf('/') + 1, url.length());
                    ProductDetailData data = new ProductDetailData(subStr);
                    intent.putExtra("detaildata", data);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    private void resolveUrl(String url, String scene) {
        // With no URL in the intent, the EXTRA_TITLE code picks both the title and an AppConfig
        // address.
        if (StringUtils.isBlank(url)) {
            final String type = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            switch (type) {
                case "3002":
                    titleView.setTitle("用户协议");
                    url = AppConfig.USER_AGREEMENT_URL;
                    break;
                case "3003":
                    titleView.setTitle("邀请权益");
                    url = AppConfig.INVITE_RIGHTS_URL;
                    break;
                case "3005":
                    titleView.setTitle("素材说明");
                    url = AppConfig.MATERIAL_URL;
                    break;
                case "3006":
                    titleView.setTitle("退款政策");
                    url = AppConfig.REFUND_POLICY_URL;
                    break;
                case "3007":
                    titleView.setTitle("规则");
                    url = AppConfig.ACTIVITY_RULE_URL;
                    break;
                case "3008":
                    titleView.setTitle("隐私协议");
                    url = AppConfig.PRIVACY_POLICY_URL;
                    break;
                case "3009":
                    titleView.setTitle("公司资质");
                    url = AppConfig.COMPANY_QUALIFICATION_URL;
                    break;
                case "3010":
                    titleView.setTitle("规则");
                    url = AppConfig.DISTRIBUTION_RULE_URL;
                    break;
            }
        }else if(!StringUtils.isBlank(scene)&&"266".equals(scene)){
            //加关闭按钮
            titleView.setRightBtnText("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleView.setLeftBtnVisable(View.GONE);
        }
        String memberId = UserCookies.getMemberId();
        pageUrl = url.replace("{memberId}", memberId == null ? "" : memberId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the barrage view again when the screen returns to a page recorded in
        // visitedUrls.
        clearBridgeIfVisited();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in clearBridgeIfVisited while the screen is not visible.
        if (mobileBridge != null && mobileBridge.getBarrageView() != null) {
            SmsPushManager.getInstance().removeListener(mobileBridge.getBarrageView());
        }
    }


    /**
     * The picker and the dialog are built once and reused. Their listeners read fileCallback and
     * fileCallbacks when they fire, so they always answer the request that is current.
     */
    private void showUploadChooser() {
        if (imagePicker == null) {
            // Request code 1002 is one that onActivityResult forwards to the picker.
            imagePicker = new ImagePicker.Builder().setActivity(this).setCrop(false)
                    .setRequestCode(1002)
                    .build(new ImagePicker.PickCallback() {
                        @Override
                        public void onPicked(String photoPath, Uri photoUri) {
                            permissionPending = false;
                            if (fileCallback != null || fileCallbacks != null) {
                                // The picked photo is wrapped as a one-element array; the
                                // single-Uri callback receives that same element.
                                Uri[] results = new Uri[]{photoUri};
                                if(fileCallbacks != null){
                                    fileCallbacks.onReceiveValue(results);
                                    fileCallbacks = null;
                                }else if(fileCallback != null){
                                    fileCallback.onReceiveValue(results[0]);
                                    fileCallback = null;
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // A cancel answers the page only after a source was chosen; before
                            // that, the dismiss listener does it.
                            if (permissionPending) {
                                if(fileCallbacks != null){
                                    fileCallbacks.onReceiveValue(null);
                                    fileCallbacks = null;
                                }else if(fileCallback != null){
                                    fileCallback.onReceiveValue(null);
                                    fileCallback = null;
                                }
                                permissionPending = false;
                            }
                        }
                    });
        }
        if (photoDialog == null) {
            photoDialog = new ImageSourceDialog(this, "web") {
                @Override
                public void onDefaultSelected() {

                }

                @Override
                public void onTakePhoto() {
                    // From API 23 the camera permission is asked at run time, and the photo is
                    // taken in onPermissionsGranted; earlier versions take it at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionHelper permissionHelper = new PermissionHelper(WebExplainActivity.this);
                        permissionHelper.requestPermissions(false, false, null,
                                PermissionHelper.REQUEST_CODE_SETTINGS, new String[]{Manifest.permission.CAMERA});
                    } else {
                        imagePicker.takePhoto();
                    }
                    // Set so the dismiss listener does not answer the page while the camera or
                    // album is in use.
                    permissionPending = true;
                }

                @Override
                public void onAlbumSelected() {
                    imagePicker.pickFromAlbum();
                    permissionPending = true;
                }
            };
            // 未选择任何来源就关闭时，通知网页取消选择
            photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A null answer lets the page open its file chooser again later.
                    if (!permissionPending) {
                        if(fileCallbacks != null){
                            fileCallbacks.onReceiveValue(null);
                            fileCallbacks = null;
                        }else if(fileCallback != null){
                            fileCallback.onReceiveValue(null);
                            fileCallback = null;
                        }
                        permissionPending = false;
                    }
                }
            });
        }
        photoDialog.show();
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Results are told apart by their tag string; other tags are ignored.
        switch (result.getTag()){
            case "services/memberShare/getYQDPInfo":
                String shopId = (String)result.getData();
                // The only load for URLs that waited on {shopId}; the data is cast to String and
                // put in place of the placeholder.
                pageUrl = pageUrl.replace("{shopId}",shopId);
                webView.loadUrl(pageUrl);
                break;
            case "get_user_fans":
                final GetUserFans data = (GetUserFans)result.getData();
                // Any value other than "NO", including null, shows the pay dialog.
                if(!"NO".equals(data.getExist())){//有未完成的订单
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                    dialog.create().setTitle("您有未完成的开店申请，是否继续支付?")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Order id, amount, address and shop name are passed to the pay
                                // screen, and this screen finishes so back does not return here.
                                Intent payIntent = new Intent(WebExplainActivity.this, PayOptionActivity.class);
                                // 订单ID
                                payIntent.putExtra(Intent.EXTRA_TITLE, data.getOrder_id());
                                // 订单总额
                                payIntent.putExtra("order_price", data.getFinal_amount());
                                //收货地址
                                payIntent.putExtra("ship_addr", data.getShip_addr());
                                //店铺名称
                                payIntent.putExtra("shop_info", data.getName());
                                startActivity(payIntent);
                                finish();
                            }
                        })
                    .show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no page loaded there is no history to go back through.
        if(webView.getUrl()==null){
            finish();
            return;
        }
        // On these two pages finish is requested, so going back does not show them again.
        if(webView.getUrl().contains("app/invite/register/order-complete.html")|| webView.getUrl().contains("app/cashier/transition.html")){
            this.finish();
        }
        // Uses the WebView's history first and closes the screen only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
            clearBridgeIfVisited();
        } else {
            this.finish();
        }
    }

    /**
     * For each entry in visitedUrls that matches the current or original page URL, the barrage
     * view is added to SmsPushManager.
     */
    private void clearBridgeIfVisited() {
        if (visitedUrls != null) {
            for (String url : visitedUrls) {
                if (url.equals(webView.getOriginalUrl()) || url.equals(webView.getUrl())) {
                    SmsPushManager.getInstance().addListener(mobileBridge.getBarrageView());
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {
        super.onPermissionsDenied(requestCode, permissions);
        // Without the camera the page's file request is answered with nothing, so it can ask again.
        if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(null);
            fileCallbacks = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        permissionPending = false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only a granted camera permission leads to a photo; imagePicker exists because this
        // request comes only from the dialog built in showUploadChooser.
        for (String perm : perms) {
            if (Manifest.permission.CAMERA.equals(perm)) {//相机
                imagePicker.takePhoto();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both picker request codes go to the picker, which then calls onPicked or onCancel.
            switch (requestCode){
                case 1001:
                case 1002:
                    imagePicker.onActivityResult(requestCode, data);
                    break;
                //地址选择回调
                case 10001:
                    final String str = data.getStringExtra(Intent.EXTRA_TEXT);
                    if(!StringUtils.isBlank(str)){
                        final AddressBean addressBean = (AddressBean)data.getSerializableExtra("address_bean");
                        if(addressBean!=null){
                            String name = addressBean.getName();
                            String mobile = addressBean.getMobile();
                            String areaId = addressBean.getArea();
                            String areaName ="";
                            // Area names are joined with no separator, so ["A","B"] gives "AB".
                            for(String s:addressBean.getAreaNames()){
                                areaName+=s;
                            }
                            String addr = addressBean.getAddr();
                            // Calls the page's addressdetail function with five quoted arguments,
                            // each escaped first.
                            String  url = "javascript:addressdetail('"+escapeJs(name)+"', '"+escapeJs(mobile)+"', '"+escapeJs(areaId)+"', '"+escapeJs(areaName)+"', '"+escapeJs(addr)+"')";
                            webView.loadUrl(url);
                        }
                    }
                    break;
            }
        } else if (requestCode == 1001 || requestCode == 1002) {
            if(fileCallbacks != null){
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }else if(fileCallback != null){
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            permissionPending = false;
        }
    }

    // 转义后才能放入 JS 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a\'b\\c. String.valueOf turns null into the
        // text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Splits the stored string on ';' and sets each part as a cookie for url. It returns true when
     * CookieManager then holds any cookie for that URL, not only the new ones.
     */
    public boolean syncCookies(String url, String spKey) {
        boolean la = false;
        final CookieManager cookieManager = CookieManager.getInstance();
        String [] cookies = SpUtils.getString(this,spKey).split(";");
        for(String cookie:cookies){
            cookieManager.setCookie(url, cookie);
        }
        String newCookie = cookieManager.getCookie(url);
        if (android.os.Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(this).sync(); // 立即同步
        if (TextUtils.isEmpty(newCookie)){
            la = false;
        } else {
            la = true;
        }
        return la;
    }
}
