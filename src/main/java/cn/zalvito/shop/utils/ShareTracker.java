/*
 * Records share events through MobclickAgent.onEvent. The share type is the event id, and a
 * parameter map is built from the share way and the product id. The constants list the accepted
 * type and way values. Product and material shares need a product id, invite shares do not, and
 * any other type throws.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享埋点
 */
public class ShareTracker {

    // 粉丝分享
    public static final String TYPE_INVITE_FANS = "invite_fans";
    // 店主分享
    public static final String TYPE_INVITE_BOSS = "invite_boss";
    // 商品分享
    public static final String TYPE_SHARE_PRODUCT = "share_product";
    // 素材分享
    public static final String TYPE_SHARE_MATERIAL = "share_material";

    // 微信
    public static final String WAY_WECHAT = "wechat";
    // QQ
    public static final String WAY_QQ = "qq";

    // 二维码保存图片
    public static final String WAY_QR_SAVE_PIC = "qr_save_pic";
    // 二维码QQ
    public static final String WAY_QR_QQ = "qr_qq";
    // 二维码微信
    public static final String WAY_QR_WECHAT = "qr_wechat";

    /**
     * 分享埋点
     *
     * @param context 上下文
     * @param type    类型, 粉丝分享, 店主分享, 商品分享, 素材分享
     * @param way     分享方法, 微信分享, QQ分享
     * @param bn      商品ID
     */
    public static void trackShareEvent(Context context, String type, String way, @Nullable String bn) {
        // Fails fast on missing required arguments. Only bn may be null.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (type == null) {
            throw new NullPointerException("type is null");
        }
        if (way == null) {
            throw new NullPointerException("way is null");
        }
        Map<String, String> params = new HashMap<>(1);
        com.andview.refreshview.utils.LogUtils.d("share tap: " + type + ", " + way + ", " + (bn == null ? "" : bn));
        // A switch on a String uses equals, so callers must pass the constant values exactly. type
        // was null-checked above because a switch on null throws.
        switch (type) {
            // 商品和素材分享
            case TYPE_SHARE_MATERIAL:
            case TYPE_SHARE_PRODUCT:
                // For product and material shares, a null bn skips the event silently instead of
                // throwing. Example: type share_product, way wechat and bn "123" send
                // {product_id=123, wechat=123}.
                if (bn == null) {
                    com.andview.refreshview.utils.LogUtils.d("can not tap because bn is null.");
                    return;
                }
                params.put("product_id", bn);
                params.put(way, bn);
                break;
            case TYPE_INVITE_FANS:
            case TYPE_INVITE_BOSS:
                // Invite shares carry only the way, under the key "action", for example
                // {action=qq}. bn is ignored.
                params.put("action", way);
                break;
            default:
                throw new IllegalArgumentException("type must be in TYPE_FANS, TYPE_SHOP_KEEPER, TYPE_PRODUCT and TYPE_MATERIAL");
        }
        MobclickAgent.onEvent(context, type, params);
    }
}
