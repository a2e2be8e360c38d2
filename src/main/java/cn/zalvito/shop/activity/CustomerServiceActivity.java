/*
 * Shows a customer-service web page in a WebView and links it to native screens. initData
 * optionally seeds cookies from a stored string, installs the chrome and view clients, exposes a
 * JsBridge as "mobile" and loads the "aim_url" extra. Page file requests are parked in one of two
 * callback fields until the image picker, the source dialog, a permission result or
 * onActivityResult answers them, so each request gets exactly one reply. Links with app schemes or
 * product-detail paths open activities instead of loading, and an address result is pushed back
 * into the page through a javascript: call.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.bean.ProductDetailData;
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
import cn.zalvito.shop.widget.ImageSourceDialog;
import cn.zalvito.shop.widget.Suspension.SuspensionManager;

import java.util.List;

/**
 * 客服
 */
public class CustomerServiceActivity extends CompereBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private Handler handler;
    /**
     * Legacy file-chooser reply slot; it takes a single Uri and is used when the page comes
     * through one of the openFileChooser overloads.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Reply slot for onShowFileChooser; it takes an array. At most one of the two slots is
     * answered per request, and the array slot is checked first.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ImagePicker imageChooser;
    /**
     * Set once the user picks camera or album in the dialog, so the dismiss listener does not
     * cancel the request while the picker is still open.
     */
    private boolean chooserPending;
    private ImageSourceDialog chooserDialog;
    private JsBridge jsBridge;

    private static final int REQUEST_CODE = 0x0033;

    @Override
    public int getLayoutId() {
        return R.layout.widget_progress_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (handler == null) {
            // Bound to the main looper, so posted UI updates run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        SoftKeyboardFix.assist(this);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setAllowContentAccess(true);
        ws.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT>=21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The floating view is created here but kept hidden while this screen is shown; see
        // onResume and showSuspension.
        SuspensionManager.getInstance().create(getBaseContext());
    }

    @Override
    public void showSuspension() {
        // Left empty on purpose so this screen never shows the floating view.
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuspensionManager.getInstance().hideBadgeLayout();
        SuspensionManager.getInstance().hideView();
    }

    @Override
    protected boolean isTouchEnabled() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final String url = getIntent().getStringExtra("aim_url");
        String jmUrl = CustomerServiceHelper.getJmUrl();
        // Cookie seeding runs only for a logged-in user whose target URL contains the helper's
        // URL, and only when a cookie string was stored for that member.
        if(!StringUtils.isBlank(url) && jmUrl != null
                && url.contains(jmUrl) && UserCookies.isLogin()) {
            // The key is per member: a trimmed member id followed by "ali_service".
            String spKey = UserCookies.getMemberId().trim() + "ali_service";
            if(!StringUtils.isBlank(SpUtils.getString(this,spKey))) {
                LogUtils.debug("webview service sp key:  " + spKey);
                syncCookie(jmUrl,spKey);
                // Clearing the stored value makes the seeding one-shot; later opens skip it until
                // something stores the string again.
                SpUtils.putString(this, spKey, "");
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading reaches 100 and shown with the current percentage
                // below that.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // file chooser callbacks of older WebView versions
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                filePathCallback = valueCallback;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                showFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                showFileChooser();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean handled = false;
                // On API 21 and up the request URL goes through handleCustomUrl; on older levels
                // the default handling is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    handled = handleCustomUrl(url);
                } else {
                    handled = super.shouldOverrideUrlLoading(view, request);
                }
                return handled;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleCustomUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                titleView.setTitle(webView.getTitle());
                progressBar.setVisibility(View.GONE);
                // 判断服务对话框弹出
                view.loadUrl("javascript: function newMessageListener(){ window.mobile.showServiceSuspension(); } var serviceDiv = document.getElementById('content-container'); var serviceStr = ''; var serviceLen = -1; serviceDiv.addEventListener('DOMNodeInserted',function(e){ var allDiv = e.relatedNode.childNodes; if (serviceLen >= allDiv.length && serviceLen > 0) return; serviceLen = allDiv.length; serviceStr = e.relatedNode.lastChild.innerText; var classStr = e.relatedNode.lastChild.getAttribute('class'); console.log('-----', classStr); if (classStr.indexOf('service') != -1 || classStr.indexOf('robot') != -1){ newMessageListener(); }  });");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The right-hand title text is hidden at the start of each page load.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setRightTxtVisile(false);
                    }
                });
            }
        });
        jsBridge = new JsBridge(this, null);
        // The name "mobile" must match the window.mobile object used by the injected script. It is
        // registered before loadUrl so the first page already sees it.
        webView.addJavascriptInterface(jsBridge, "mobile");
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reload URL comes from the activity's intent, not from the one passed in here.
        boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
        if (isRefresh) {
            final String url = getIntent().getStringExtra("aim_url");
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // The activity is not destroyed: its task is sent to the back, so the WebView and its chat
        // page stay alive for the next open.
        moveTaskToBack(true);
        hideSuspension();
    }

    private void hideSuspension(){
        SuspensionManager.getInstance().hideBadgeLayout();
        SuspensionManager.getInstance().setPermitted();
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }

    /**
     * Splits the stored cookie string on ';' and sets each piece for url. For example, "a=1; b=2"
     * gives two setCookie calls, "a=1" and " b=2". Returns true when CookieManager then reports
     * any cookie for url.
     */
    public boolean syncCookie(String url,String spKey){
        boolean result = false;
        CookieManager cm = CookieManager.getInstance();
        String cookieString = SpUtils.getString(this, spKey);
        String[] s = cookieString.split(";");
        for (String ss:s){
            cm.setCookie(url, ss);
        }
        String newCookie = cm.getCookie(url);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21, cookies are written through CookieSyncManager.
            CookieSyncManager.createInstance(this).sync();
        }
        if (!TextUtils.isEmpty(newCookie)) {
            result = true;
        }
        return result;
    }

    private boolean handleCustomUrl(String url) {
        boolean handle = false;
        if(url == null)
            return false;

        try {
            // These schemes are handed to whichever app handles ACTION_VIEW, and true stops the
            // WebView from loading them.
            if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            if (url.contains("/product/detail/")) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                // The product id is the last path segment: ".../product/detail/123" gives "123". A
                // trailing slash would give an empty id.
                url = url.substring(url.lastIndexOf('/') + 1, url.length());
                ProductDetailData detailData = new ProductDetailData(url);
                intent.putExtra("detaildata", detailData);
                startActivity(intent);
                return true;
            }
        }catch (Exception e) {
            // If starting an activity throws, false is returned and the WebView loads the URL
            // itself.
            handle = false;
        }
        return handle;
    }

    private void showFileChooser() {
        if (imageChooser == null) {
            // The picker is built once and reused; it uses request code 1002, which
            // onActivityResult forwards back to it.
            imageChooser = new ImagePicker.Builder().setActivity(this).setCrop(false)
                    .setRequestCode(1002).build(new ImagePicker.PickCallback() {
                        @Override
                        public void onPicked(String imgPath, Uri uri) {
                            chooserPending = false;
                            // A pick with no waiting request is dropped. Otherwise the single Uri
                            // is wrapped in an array so both reply slots are fed from one value.
                            if (filePathCallback == null && filePathCallbacks == null) return;
                            Uri[] uris = new Uri[]{uri};
                            if (filePathCallbacks != null) {
                                filePathCallbacks.onReceiveValue(uris);
                                filePathCallbacks = null;
                            } else if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(uris[0]);
                                filePathCallback = null;
                            }

                        }

                        @Override
                        public void onCancel() {
                            // A cancel is only relayed while a source was chosen; an unchosen
                            // dialog is answered by the dismiss listener instead.
                            if (!chooserPending) return;
                            if (filePathCallbacks != null) {
                                filePathCallbacks.onReceiveValue(null);
                                filePathCallbacks = null;
                            } else if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            chooserPending = false;
                        }
                    });
        }
        if (chooserDialog == null) {
            chooserDialog = new ImageSourceDialog(this,"web") {

                @Override
                public void onDefaultSelected() {
                }

                @Override
                public void onTakePhoto() {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 23 the camera permission is requested first, and the photo is then
                    // taken in onPermissionsGranted.
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        PermissionHelper permissionHelper = new PermissionHelper(CustomerServiceActivity.this);
                        permissionHelper.requestPermissions(false, false, null, PermissionHelper.REQUEST_CODE_SETTINGS, new String[]{Manifest.permission.CAMERA});
                    } else {
                        imageChooser.takePhoto();
                    }
                    // Marked pending before the dialog closes, so its dismiss listener leaves the
                    // request open.
                    chooserPending = true;
                }

                @Override
                public void onAlbumSelected() {
                    imageChooser.pickFromAlbum();
                    chooserPending = true;
                }
            };
            chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs when the dialog closes. Without a chosen source, the page is answered
                    // with null so it can open the chooser again.
                    if (chooserPending) return;
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(null);
                        filePathCallbacks = null;
                    } else if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    chooserPending = false;
                }
            });
        }
        chooserDialog.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {
        super.onPermissionsDenied(requestCode, permissions);
        // Without the camera the page's file request is answered with nothing, so it can ask again.
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        chooserPending = false;
    }

    @Override
    public void onPermissionsGranted(int actionCode, String[] permissions) {
        super.onPermissionsGranted(actionCode, permissions);
        // Each granted CAMERA entry starts the camera capture that onTakePhoto deferred.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                imageChooser.takePhoto();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result for either picker code answers the page with null. Any
        // non-OK result then returns before the switch.
        if (resultCode != RESULT_OK) {
            if (requestCode == 1001 || requestCode == 1002) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                chooserPending = false;
            }
            return;
        }
        switch (requestCode) {
            case 1001:
            case 1002:
                imageChooser.onActivityResult(requestCode, data);
                break;
            // 地址回调
            case 10001:
                // The address is only applied when the result also carries a non-blank EXTRA_TEXT.
                if (!StringUtils.isBlank(data.getStringExtra(Intent.EXTRA_TEXT))) {
                    AddressBean addressBean = (AddressBean) data.getSerializableExtra("address_bean");
                    if (addressBean != null) {
                        String name = addressBean.getName();
                        String phone = addressBean.getMobile();
                        String areaCode = addressBean.getArea();
                        String fullName = "";
                        List<String> areaNames = addressBean.getAreaNames();
                        // Area names are joined with no separator, so ["A", "B"] becomes "AB".
                        for (String area : areaNames) {
                            fullName += area;
                        }
                        String addr = addressBean.getAddr();
                        // Each value is escaped, so a quote in user data cannot end the JavaScript
                        // string early. The page is expected to define addressdetail with five
                        // parameters.
                        String url = "javascript:addressdetail('" + escapeJs(name) + "', '" + escapeJs(phone) +"', '"
                                + escapeJs(areaCode) + "', '" + escapeJs(fullName) + "', '" + escapeJs(addr) + "')";
                        webView.loadUrl(url);
                    }
                }
                break;
        }

    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the escapes added after them stay single: O'Neil
        // becomes O\'Neil. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
