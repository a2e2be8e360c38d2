/*
 * Turns an incoming link string into an action in the given Activity. A bare 13-digit string is
 * kept as a barcode; otherwise the query after the last '?' is split into key/value pairs. route
 * picks the first pair whose value names a known target. It either opens the product detail screen
 * or loads the store cart with itself as RequestCallback. The callback shows a loading dialog
 * during the request and opens the order screen when the "goto_pay" response carries flag "1".
 * Parsing happens in the constructor, and route must be called afterwards.
 */
package cn.zalvito.shop.utils;

import android.app.Activity;
import android.content.Intent;

import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.activity.StoreBuyDetailActivity;
import cn.zalvito.shop.api.AccountCartApi;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkHandler implements RequestCallback {

    static String TYPE_PRODUCT_DETAIL = "productDetail";
    static String TYPE_TRADE_ORDER = "tradeOrder";
    static String KEY_MID = "mid";

    private Activity activity;

    private List<UrlParam> params;

    private String barcode;

    private LoadingDialog loadingDialog;

    class UrlParam {
        private String key;
        private String value;

        UrlParam(String k, String v) {
            key = k;
            value = v;
        }

        String getKey() {
            return key;
        }

        void setKey(String key) {
            this.key = key;
        }

        String getValue() {
            return value;
        }

        void setValue(String value) {
            this.value = value;
        }
    }

    public DeepLinkHandler(Activity context, String data) {
        activity = context;
        parseData(data);
    }

    private void parseData(String data) {
        // data must be non-null. Without '?', matches() requires the whole string to be exactly 13
        // digits. Anything else leaves both barcode and params null, so route does nothing.
        int index = data.lastIndexOf('?');
        if (index < 0) {
            Pattern pt = Pattern.compile("[0-9]{13}");
            Matcher mc = pt.matcher(data);
            if (mc.matches()) {
                barcode = data;
            }
        } else {
            params = new ArrayList<>();
            // For example, "x?a=1&b" gives pairs (a, 1) and (b, ""), and "x?" gives one pair with
            // an empty key and value.
            String paramsData = data.substring(index + 1);
            for (String s : paramsData.split("&")) {
                // A pair without '=' or with an empty value, like "a", gets an empty value, and
                // only the text up to the second '=' is kept as the value.
                String[] pair = s.split("=");
                params.add(new UrlParam(pair[0], pair.length > 1 ? pair[1] : ""));
            }
        }
    }

    public void route() {
        // A barcode takes precedence over parameters.
        if (barcode != null && barcode.length() > 0) {
            handleEmptyCode();
        } else if (params != null && params.size() != 0) {
            // Pairs are matched by value, not key, and the first match decides. The product screen
            // receives that value as its title extra.
            for (UrlParam param : params) {
                if (TYPE_PRODUCT_DETAIL.equals(param.getValue())) {
                    Intent intent = new Intent(activity, ProductDetailActivity.class);
                    intent.putExtra(Intent.EXTRA_TITLE, param.getValue());
                    activity.startActivity(intent);
                    break;
                } else if (TYPE_TRADE_ORDER.equals(param.getValue())) {
                    gotoPay();
                    break;
                }
            }
        }
    }

    private void gotoPay() {
        String mid = "";
        // The last "mid" pair wins; without one, an empty mid is sent.
        for (UrlParam param : params) {
            mid = KEY_MID.equals(param.getKey()) ? param.getValue() : mid;
        }
        AccountCartApi api = new AccountCartApi(this);
        api.loadStoreAccountCart(mid, "goto_pay");
    }

    private void handleEmptyCode() {
    }

    @Override
    public void requestBefore(String tag) {
        // A new dialog is created for each request, and requestAfter dismisses the latest one.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
    }

    @Override
    public void requestAfter(String tag) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "goto_pay":
                if ("1".equals(result.getFlag())) {
                    Intent intent = new Intent(activity, StoreBuyDetailActivity.class);
                    // The "1" branch needs a SureOrderBean payload; any other data type throws the
                    // declared ClassCastException.
                    intent.putExtra(Intent.EXTRA_TEMPLATE, (SureOrderBean) result.getData());
                    activity.startActivity(intent);
                } else {
                    MessageUtils.showToast(result.getError());
                }
                break;
            default:
                break;
        }
    }
}
