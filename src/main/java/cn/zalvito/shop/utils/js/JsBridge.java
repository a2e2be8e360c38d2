/*
 * Lets JavaScript in a WebView drive the native app through @JavascriptInterface methods: it opens
 * app screens and web pages, starts payment and address picking, shows share dialogs, alerts and
 * toasts, and toggles a barrage widget. Every call acts on the Activity passed to the constructor.
 * Calls that build dialogs or views post their work with runOnUiThread, because Android invokes
 * these methods on a background thread. URL-like strings from the page are split into key/value
 * extras by parseUrlParams and parseQueryInto, and a "close" key makes the current Activity finish
 * after the next one starts. Title, barrage and close listeners are optional and are supplied by
 * the host.
 */
package cn.zalvito.shop.utils.js;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.zalvito.shop.activity.AddressManagerActivity;
import cn.zalvito.shop.activity.PayOptionActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.api.ShareInfoApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.SmsPushManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.AlertDialogBuilder;
import cn.zalvito.shop.widget.FansContactInviteDialog;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.SmsPushWidget;
import cn.zalvito.shop.widget.Suspension.SuspensionManager;

import java.util.HashMap;
import java.util.Map;

public class JsBridge {

    /**
     * Request code for the address picker started by getUserAddress; the host Activity receives
     * that result in onActivityResult under this code.
     */
    public static final int REQUEST_ADDRESS = 10001;

    /**
     * Share type codes matched by string equality in shareByType, so the page must pass the digit
     * as a string such as "3".
     */
    private static final String SHARE_TYPE_ONE = "1";

    private static final String SHARE_TYPE_TWO = "2";

    private static final String SHARE_TYPE_THREE = "3";

    private static final String SHARE_TYPE_FOUR = "4";

    private static final String SHARE_TYPE_FIVE = "5";

    private static final String SHARE_TYPE_SIX = "6";

    private static final String SHARE_TYPE_SEVEN = "7";

    private static final String SHARE_TYPE_EIGHT = "8";


    /**
     * Host Activity, used as the Context for every Intent and dialog and as the target of
     * runOnUiThread; some calls finish it.
     */
    private Activity activity;

    /**
     * Null when built with the one-argument constructor; setTitleStringAndUrl checks for that.
     */
    private TitleUrlListener titleListener;

    /**
     * Must be set before the page calls startBarrageByStr with "Y", because that path calls it
     * without a null check.
     */
    private BarrageListener barrageListener;


    /**
     * Created on the first barrage open and reused after that, so it is null until then.
     */
    private SmsPushWidget barrageView;

    public JsBridge(Activity context) {
        activity = context;
    }

    public JsBridge(Activity context, TitleUrlListener titleListener) {
        activity = context;
        this.titleListener = titleListener;
    }

    public void setBarrageListener(BarrageListener listener) {
        barrageListener = listener;
    }

    public SmsPushWidget getBarrageView() {
        return barrageView;
    }

    /**
     * Passes the order id under EXTRA_TITLE, with price, address and products as string extras,
     * then finishes this Activity so it leaves the back stack.
     */
    @JavascriptInterface
    public void paymentOrder(String orderId, String payment, String address, String products) {//h5支付下单
        Intent intent = new Intent(activity, PayOptionActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, orderId);
        intent.putExtra("order_price", payment);
        intent.putExtra("ship_addr", address);
        intent.putExtra("shop_info", products);
        activity.startActivity(intent);
        activity.finish();
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Only the stored mobile number is returned as the user info string.
        return UserCookies.getMobile();
    }

    @JavascriptInterface
    public void getUserAddress() {
        Intent intent = new Intent(activity, AddressManagerActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, 0);
        // Uses startActivityForResult rather than startActivity, so the picked address comes back
        // to the host Activity tagged with REQUEST_ADDRESS.
        activity.startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * Only strings that start with the app package plus ".activity." are handled; anything else is
     * silently ignored. For example, "<pkg>.activity.FooActivity?id=5&close=1" loads the class
     * named before '?', adds the String extras id="5" and close="1", starts it and, because a
     * "close" key is present in any letter case, finishes this Activity.
     */
    @JavascriptInterface
    public void startActivityByStr(String activityStr, Intent intent) {
        if (activityStr != null && activityStr.startsWith(activity.getPackageName() + ".activity.")) {
            String[] strings1 = activityStr.split("\\?");
            try {
                boolean finishSelf = false;

                Map<String, String> params = parseUrlParams(activityStr);
                // For WebExplainActivity everything after "aim_url=" becomes the URL, including
                // any later '&' pairs, so aim_url has to be the last parameter.
                if (activityStr.contains("WebExplainActivity")) {
                    String url = activityStr.substring(activityStr.indexOf("aim_url=") + 8);
                    startWebActivity(url, params);
                } else {
                    Class<?> activityClass = Class.forName(strings1[0]);
                    // A caller-supplied Intent keeps its own target and extras; the parsed
                    // parameters are added on top of it.
                    if (intent == null) intent = new Intent(activity, activityClass);
                    if (params != null) {
                        for (String key : params.keySet()) {
                            intent.putExtra(key, params.get(key));
                            if ("close".equals(key.toLowerCase())) {
                                finishSelf = true; // 关闭当前页面
                            }
                        }
                    }
                    activity.startActivity(intent);
                    if (finishSelf) {
                        activity.finish();
                    }
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void startActivityByStr(String activityStr) {
        startActivityByStr(activityStr, null);
    }

    /**
     * Puts a ProductDetailData built from the "bn" parameter on an Intent, then hands it to
     * startActivityByStr, which parses the same string again and adds the remaining parameters. If
     * "bn" is missing, null is passed to the ProductDetailData constructor.
     */
    @JavascriptInterface
    public void startProductActivityByStr(String activityStr) {
        if (activityStr != null && activityStr.startsWith(activity.getPackageName() + ".activity.")) {
            String[] strings1 = activityStr.split("\\?");
            try {
                Map<String, String> params = parseUrlParams(activityStr);
                Class<?> activityClass = Class.forName(strings1[0]);
                Intent intent = new Intent(activity, activityClass);
                ProductDetailData productDetailData = new ProductDetailData(params.get("bn"));
                intent.putExtra("detaildata", productDetailData);
                startActivityByStr(activityStr, intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies every parameter as an extra and then writes "aim_url" last, so the url argument
     * overrides any aim_url key in params. From startActivityByStr, the map value stops at the
     * next '&', and the full tail passed as url replaces it.
     */
    @JavascriptInterface
    public void startWebActivity(String url, Map<String, String> params) {
        Intent intent = new Intent(activity, WebExplainActivity.class);
        boolean finishSelf = false;
        if (params != null) {
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
                if ("close".equals(key.toLowerCase())) {
                    finishSelf = true; // 关闭当前页面
                }
            }
        }
        intent.putExtra("aim_url", url);
        activity.startActivity(intent);
        if (finishSelf) {
            activity.finish();
        }
    }


    @JavascriptInterface
    public void shareByType(String shareType, String shareParam) { //分享
        // The share dialogs are built and shown on the UI thread; a type with no matching case
        // does nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (shareType) {
                    case SHARE_TYPE_ONE:
                        //邀请粉丝
                        ShareDialog.createInviteFans(activity).show();
                        break;
                    case SHARE_TYPE_TWO:
                        //店主邀请函
                        ShareDialog.createInviteOwner(activity).show();
                        break;
                    // shareParam is expected as "goodsId=..&productId=..", and a missing key
                    // passes null to createProduct.
                    case SHARE_TYPE_THREE:
                        Map<String, String> params = new HashMap<>();
                        parseQueryInto(params, shareParam);
                        //商品 shareParam  goodsId=?&productId=?
                        ShareDialog.createProduct(activity, params.get("goodsId"), params.get("productId")).show();
                        break;
                    case SHARE_TYPE_FOUR:
                        ShareDialog.createShop(activity).show();
                        break;
                    case SHARE_TYPE_EIGHT:
                        ShareDialog.createActivity(activity).show();
                        break;
                    // The single "title" value fills both the first and second main titles, and
                    // "url" becomes the shared link.
                    case SHARE_TYPE_SEVEN:
                        Map<String, String> params1 = new HashMap<>();
                        parseQueryInto(params1, shareParam);
                        ShareBean bean = new ShareBean();
                        bean.setSecondMainTitle(params1.get("title"));
                        bean.setFirstMainTitle(params1.get("title"));
                        ShareDialog.createShareLink(activity, params1.get("url"), bean).show();
                        break;
                }
            }
        });
    }

    /**
     * An empty or null title or message is left unset. The negative button uses cancelText, or
     * "取消" when that is empty, and both click handlers do nothing.
     */
    @JavascriptInterface
    public void showDialog(String title, String message, String cancelText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity).create();
        //设置弹窗标题
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        //设置弹窗内容
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        //关闭按钮
        if (cancelText != null && cancelText.length() > 0) {
            builder.setNegativeButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击取消按钮用户之后，这里触发事件

                }
            });
        } else {
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击取消按钮用户之后，这里触发事件
                }
            });
        }
        builder.show();
            }
        });
    }

    @JavascriptInterface
    public void openShopWeb(String bn) {
        // A non-empty AppConfig.emptyUrl is used directly as shopId. Otherwise the shop id is
        // first fetched with ShareInfoApi, and the page opens only when the result flag is "1";
        // any other result shows a retry toast.
        if (AppConfig.emptyUrl != null && AppConfig.emptyUrl.length() > 0) {
            Intent intent = new Intent(activity, WebExplainActivity.class);
            // Builds productContentUrl + "?shopId=X&bn=Y" by plain concatenation, without encoding
            // bn.
            intent.putExtra("aim_url", AppConfig.productContentUrl + "?shopId=" + AppConfig.emptyUrl + "&bn=" + bn);
            activity.startActivity(intent);
        } else {
            ShareInfoApi api = new ShareInfoApi(new RequestCallback() {
                @Override
                public void requestBefore(String s) {

                }

                @Override
                public void requestAfter(String s) {

                }

                @Override
                public void responseCallback(BaseResult baseResult) throws ClassCastException {
                    if (baseResult != null && "1".equals(baseResult.getFlag())) {
                        Intent intent = new Intent(activity, WebExplainActivity.class);
                        intent.putExtra("aim_url", AppConfig.productContentUrl + "?shopId=" + baseResult.getData() + "&bn=" + bn);
                        activity.startActivity(intent);
                    } else {
                        MessageUtils.showToast("请稍候重试");
                    }
                }
            });
            api.loadShareInfo();
        }
    }

    @JavascriptInterface
    public void showContactInvitation() {
        // Prints the calling thread's id before switching to the UI thread for the dialog.
        System.out.println("===================" + Thread.currentThread().getId());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FansContactInviteDialog(activity).show();
            }
        });
    }

    @JavascriptInterface
    public void showToast(String message) {
        // A null message becomes an empty string before it reaches MessageUtils.
        if (message == null || message.length() <= 0) {
            message = "";
        }
        MessageUtils.showToast(message);
    }

    @JavascriptInterface
    public void showServiceSuspension() {
        // Calls the suspension manager directly on the calling thread, with no runOnUiThread.
        SuspensionManager.getInstance().showBadgeLayout();
    }

    /**
     * Returns an empty map, never null, when there is no '?' or nothing follows the first '?'.
     * Example: "a.B?x=1&close" yields {x="1", close=""}.
     */
    private Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url.contains("?") && url.indexOf("?") + 1 < url.length()) {
            String paramsString = url.substring(url.indexOf("?") + 1, url.length());
            parseQueryInto(params, paramsString);
        }
        return params;
    }

    /**
     * Splits on '&' and then on the first '=' in each piece, so "u=a=b" maps u to "a=b". A piece
     * without '=' maps whole to "", a later duplicate key overwrites an earlier one, and no URL
     * decoding is done.
     */
    private void parseQueryInto(Map<String, String> params, String paramsString) {
        String[] paramStrings = paramsString.split("&");
        for (String str : paramStrings) {
            if (str.indexOf("=") == -1 || str.indexOf("=") + 1 > str.length()) {
                params.put(str, "");
            } else {
                params.put(str.substring(0, str.indexOf("=")), str.substring(str.indexOf("=") + 1));
            }
        }
    }

    /**
     * Forwards the page's title and URL to the host, or drops them when no listener was given.
     */
    @JavascriptInterface
    public void setTitleStringAndUrl(String title, String url) {
        if (titleListener != null) {
            titleListener.onTitleAndUrl(title, url);
        }
    }


    @JavascriptInterface
    public int getIphoneTop() {
        return CommonUtils.getStatusBarHeight(activity);
    }

    /**
     * Works only when the host is a CompereBaseActivity. Flag "Y" notifies the listener, creates
     * the widget once, registers it with SmsPushManager and enables clicks only when canClick is
     * "Y". Any other flag unregisters the widget but keeps the instance for the next open.
     */
    @JavascriptInterface
    public void startBarrageByStr(String flag, String canClick) {
        if (activity instanceof CompereBaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("Y".equals(flag)) { // 打开
                        barrageListener.onBarrageStart();
                        if (barrageView == null) {
                            barrageView = new SmsPushWidget((CompereBaseActivity) activity);
                            // The same inset is applied on both sides, at 15% of the screen width;
                            // for example, a width of 1080 gives (int) 162.0 = 162.
                            int offset = (int) (Enums.screenWidth * 0.15);
                            barrageView.setOffset(offset, offset);
                        }
                        SmsPushManager.getInstance().addListener(barrageView);
                        barrageView.setClickEnabled("Y".equals(canClick));
                    } else {
                        if (barrageView != null) {
                            SmsPushManager.getInstance().removeListener(barrageView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set and triggered from the Java side only, because notifyClose is not exposed to JavaScript;
     * notifyClose does nothing while this is null.
     */
    private CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Receives the title and URL the page reports through setTitleStringAndUrl.
     */
    public interface TitleUrlListener {
        void onTitleAndUrl(String title, String url);
    }

    /**
     * Called each time the page opens the barrage, before the widget is registered.
     */
    public interface BarrageListener {
        void onBarrageStart();
    }

}
