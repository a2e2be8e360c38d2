/*
 * Presents a share sheet for several kinds of content, chosen by the "type_id" entry that a static
 * factory puts into the params map. For every type but "6", show() does not display the dialog at
 * once: it asks ShareInfoApi2 for share info, and ShareCallback stores or merges the returned
 * ShareBean, fills in the title and subtitle, and only then calls the superclass show. Tapping a
 * platform button goes through shareTo, which sends either a web link or a WeChat mini program
 * through the Umeng ShareAction, and umShareListener handles the outcome. The QR code button opens
 * a QR dialog for the current type, built from the same ShareBean. WeChat, QR and link buttons
 * read shareBean when clicked, so they see the bean that arrives after the constructor has run.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.QRCodeUrlBuilder;
import cn.zalvito.shop.api.ShareInfoApi2;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.ShareTracker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

public class ShareDialog extends FixedLayoutDialog {
    /**
     * Codes stored under "type_id" in params. The constructor, the QR click branch, show and
     * trackShare each switch on them, and ShareCallback compares "11" as a literal.
     */
    private static final String TYPE_INVITE_FANS = "1";
    private static final String TYPE_INVITE_OWNER = "2";
    private static final String TYPE_PRODUCT = "3";
    private static final String TYPE_SHOP = "4";
    private static final String TYPE_SPECIAL = "5";
    private static final String TYPE_CODE_6 = "6";
    private static final String TYPE_SHARE_LINK = "7";
    private static final String TYPE_ACTIVITY = "8";
    private static final String TYPE_PRODUCT_TIME = "10";
    private static final String TYPE_SHARE_ACTIVITY = "11";

    /**
     * Subtitle view. The constructor hides it for shop, special and share-link types, and
     * ShareCallback also hides it when the first subtitle is empty. Nothing in this class makes it
     * visible again.
     */
    private TextView contentView;

    /**
     * Sent as the request parameters to ShareInfoApi2 and read for "type_id" by every switch. Each
     * factory builds a non-null map that contains "type_id".
     */
    private HashMap<String, String> params;
    private Activity activity;
    /**
     * Null until ShareCallback fills it, unless createShareLink passed one in. In that case the
     * loaded bean is merged into it rather than replacing it.
     */
    private ShareBean shareBean;
    /**
     * Optional bitmap used only as the mini program thumbnail. umShareListener recycles it and
     * clears the field after a successful share.
     */
    private Bitmap shareImage;

    private ShareDialog(Activity activity, @Nullable HashMap<String, String> params) {
        this(activity, params, null);
    }

    /**
     * Builds two click listeners, inflates the layout and picks a listener and icon for each
     * platform by whether its app is installed. It then sets the link and QR labels for the type.
     * Nothing is loaded or shown here; that waits for show().
     */
    private ShareDialog(final Activity activity, @Nullable HashMap<String, String> params, ShareBean shareBean) {
        super(activity);
        this.activity = activity;
        this.params = params;
        this.shareBean = shareBean;
        // Handles the buttons whose action can go ahead. It reads shareBean through
        // ShareDialog.this when clicked, so it uses whatever ShareCallback has stored by then.
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // WeChat and QQ shares are passed to trackShare right after shareTo starts,
                // whatever the share's outcome. Weibo shares are not tracked.
                switch (v.getId()) {
                    case R.id.share_wechat:
                        shareTo(SHARE_MEDIA.WEIXIN);
                        trackShare("wechat");
                        break;
                    case R.id.share_qq:
                        shareTo(SHARE_MEDIA.QQ);
                        trackShare("qq");
                        break;
                    case R.id.share_weibo:
                        shareTo(SHARE_MEDIA.SINA);
                        break;
                    case R.id.share_qr_code:
                        // Each branch builds the QR view from shareBean, so it relies on the share
                        // info having loaded. Types 7, 8 and 11 hide this button in the
                        // constructor, so their clicks never arrive here.
                        if (params != null && params.get("type_id") != null) {
                            QrCodeShareDialog qrCodeShareDialog;
                            switch (params.get("type_id")) {
                                case TYPE_INVITE_FANS:
                                    qrCodeShareDialog = new QrCodeShareDialog(activity, TYPE_INVITE_FANS)
                                            .setQrCodeView(
                                                new InviteFansQrCodeView(activity)
                                                        .loadAvatar(ShareDialog.this.shareBean.getShopInfo().getDz_log_url())
                                                        .setName(ShareDialog.this.shareBean.getUser_name())
                                                        .setPrice(ShareDialog.this.shareBean.getShopInfo().getJiangli())
                                                        .loadQrCode(QRCodeUrlBuilder.buildQRCodeUrl(ShareDialog.this.shareBean.getShareUrl()))
                                            );
                                    qrCodeShareDialog.show();
                                    VdsAgent.showDialog((Dialog) qrCodeShareDialog);
                                    break;
                                case TYPE_INVITE_OWNER:
                                    qrCodeShareDialog = new QrCodeShareDialog(activity, TYPE_INVITE_OWNER)
                                            .setQrCodeView(
                                                    new InviteOwnerQrCodeView(activity)
                                                            .loadAvatar(ShareDialog.this.shareBean.getShopInfo().getDz_log_url())
                                                            .setName(ShareDialog.this.shareBean.getUser_name())
                                                            .loadQrCode(QRCodeUrlBuilder.buildQRCodeUrl(ShareDialog.this.shareBean.getShareUrl()))
                                            );
                                    qrCodeShareDialog.show();
                                    VdsAgent.showDialog((Dialog) qrCodeShareDialog);
                                    break;
                                // The price depends on If_Tm. With "Y" the view shows getSprice
                                // and the flash-sale flag is true with getStatime. Any other
                                // value, null included, gives getPrice and false.
                                case TYPE_PRODUCT:
                                    qrCodeShareDialog = new QrCodeShareDialog(activity, TYPE_PRODUCT)
                                            .setQrCodeView(
                                                    new ProductQrCodeView(activity)
                                                            .setAvatar(ShareDialog.this.shareBean.getShopInfo().getDp_log_url())
                                                            .setName(ShareDialog.this.shareBean.getShopInfo().getDp_name())
                                                            .setTitle(ShareDialog.this.shareBean.getGoodsInfo().getName())
                                                            .setDescribe(ShareDialog.this.shareBean.getGoodsInfo().getBrief())
                                                            .setImage(ShareDialog.this.shareBean.getGoodsInfo().getM_url())
                                                            .setQrCode(QRCodeUrlBuilder.buildQRCodeUrl(ShareDialog.this.shareBean.getShareUrl()))
                                                            .setPrice("Y".equals(ShareDialog.this.shareBean.getGoodsInfo().getIf_Tm()) ? ShareDialog.this.shareBean.getGoodsInfo().getSprice() : ShareDialog.this.shareBean.getGoodsInfo().getPrice())
                                                            .setFlashSale("Y".equals(ShareDialog.this.shareBean.getGoodsInfo().getIf_Tm()), ShareDialog.this.shareBean.getGoodsInfo().getStatime())
                                            )
                                            .setShareId(ShareDialog.this.shareBean.getGoodsInfo().getBn());
                                    qrCodeShareDialog.show();
                                    VdsAgent.showDialog((Dialog) qrCodeShareDialog);
                                    break;
                                case TYPE_SHOP:
                                    // Unlike the other QR branches, the shop dialog uses the
                                    // one-argument constructor and so receives no type code.
                                    qrCodeShareDialog = new QrCodeShareDialog(activity)
                                            .setQrCodeView(
                                                    new ShopQrCodeView(activity)
                                                            .setAvatar(ShareDialog.this.shareBean.getShopInfo().getDp_log_url())
                                                            .setShopName(ShareDialog.this.shareBean.getShopInfo().getDp_name())
                                                            .setSign(ShareDialog.this.shareBean.getShopInfo().getDp_zp_url())
                                                            .setQrCode(QRCodeUrlBuilder.buildQRCodeUrl(ShareDialog.this.shareBean.getShareUrl()))
                                            );
                                    qrCodeShareDialog.show();
                                    VdsAgent.showDialog((Dialog) qrCodeShareDialog);
                                    break;
                                case TYPE_SPECIAL:
                                    // The special type hands the whole ShareBean to its view and
                                    // opens a SpecialShareDialog instead of a QrCodeShareDialog.
                                    SpecialShareDialog specialShareDialog = new SpecialShareDialog(activity).setQrCodeView(new SpecialQrCodeView(activity, ShareDialog.this.shareBean));
                                    specialShareDialog.show();
                                    VdsAgent.showDialog((Dialog) specialShareDialog);
                                    break;
                                // Uses the same goods-based view as the product type, but the
                                // dialog is given TYPE_PRODUCT_TIME.
                                case TYPE_PRODUCT_TIME:
                                    qrCodeShareDialog = new QrCodeShareDialog(activity, TYPE_PRODUCT_TIME)
                                            .setQrCodeView(
                                                    new ProductQrCodeView(activity)
                                                            .setAvatar(ShareDialog.this.shareBean.getShopInfo().getDp_log_url())
                                                            .setName(ShareDialog.this.shareBean.getShopInfo().getDp_name())
                                                            .setTitle(ShareDialog.this.shareBean.getGoodsInfo().getName())
                                                            .setDescribe(ShareDialog.this.shareBean.getGoodsInfo().getBrief())
                                                            .setImage(ShareDialog.this.shareBean.getGoodsInfo().getM_url())
                                                            .setQrCode(QRCodeUrlBuilder.buildQRCodeUrl(ShareDialog.this.shareBean.getShareUrl()))
                                                            .setPrice("Y".equals(ShareDialog.this.shareBean.getGoodsInfo().getIf_Tm()) ? ShareDialog.this.shareBean.getGoodsInfo().getSprice() : ShareDialog.this.shareBean.getGoodsInfo().getPrice())
                                                            .setFlashSale("Y".equals(ShareDialog.this.shareBean.getGoodsInfo().getIf_Tm()), ShareDialog.this.shareBean.getGoodsInfo().getStatime())
                                            )
                                            .setShareId(ShareDialog.this.shareBean.getGoodsInfo().getBn());
                                    qrCodeShareDialog.show();
                                    VdsAgent.showDialog((Dialog) qrCodeShareDialog);
                                    break;
                                default:
                                    break;
                            }
                            // Closes the share sheet after the QR dialog is shown, so only the QR
                            // dialog stays on screen. An unmatched type still dismisses the sheet.
                            dismiss();
                        }
                        break;
                    case R.id.share_link:
                        // Copies the share URL to the clipboard and closes the sheet. No share
                        // request and no tracking happen.
                        CommonUtils.copyToClipboard(ShareDialog.this.shareBean.getShareUrl(), activity);
                        dismiss();
                        break;
                }
            }
        };
        // Attached to platform buttons whose app is missing. It only shows a per-platform toast,
        // with no share and no tracking.
        View.OnClickListener notInstalledListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    case R.id.share_wechat:
                        MessageUtils.showToast("尚未安装微信客户端");
                        break;
                    case R.id.share_qq:
                        MessageUtils.showToast("尚未安装QQ客户端");
                        break;
                    case R.id.share_weibo:
                        MessageUtils.showToast("暂缓开通");
                        break;
                }

            }
        };
        View content = View.inflate(activity, R.layout.widget_share_dialog, null);
        // The QR and link buttons always get shareListener, because they do not depend on any
        // installed app.
        content.findViewById(R.id.share_qr_code).setOnClickListener(shareListener);
        content.findViewById(R.id.share_link).setOnClickListener(shareListener);
        contentView = (TextView) content.findViewById(R.id.share_content);
        // The result order follows the argument order: 0 is WeChat, 1 is Weibo, and 2 and 3 are
        // the two QQ-related packages. QQ counts as installed if either of those two is present.
        boolean[] installed = AppInfoUtils.arePackagesInstalled(activity, "com.tencent.mm", "com.sina.weibo", "com.tencent.tim", "com.tencent.mobileqq");
        // Resources ending in _2 are shown when the app is missing. The same flags decide which
        // listener each button gets below.
        content.findViewById(R.id.icon_wechat).setBackgroundResource(installed[0] ? R.mipmap.icon_share_wechat : R.mipmap.icon_share_wechat_2);
        content.findViewById(R.id.icon_sina).setBackgroundResource(installed[1] ? R.mipmap.icon_share_weibo : R.mipmap.icon_share_weibo_2);
        content.findViewById(R.id.icon_qq).setBackgroundResource(installed[2] || installed[3] ? R.mipmap.icon_share_qq : R.mipmap.icon_share_qq_2);
        content.findViewById(R.id.share_wechat).setOnClickListener(installed[0] ? shareListener : notInstalledListener);
        content.findViewById(R.id.share_weibo).setOnClickListener(installed[1] ? shareListener : notInstalledListener);
        content.findViewById(R.id.share_qq).setOnClickListener(installed[2] || installed[3] ? shareListener : notInstalledListener);
        TextView urlTextView = (TextView) content.findViewById(R.id.url_text);
        TextView qrTextView = (TextView) content.findViewById(R.id.qr_text);
        // Sets the link and QR labels for each type. A type with no case keeps the layout's
        // default labels and visibility.
        if (params != null && params.get("type_id") != null) {
            View qrCodeView;
            switch (params.get("type_id")) {
                case TYPE_INVITE_FANS:
                    urlTextView.setText("邀请链接");
                    qrTextView.setText("邀请二维码");
                    break;
                case TYPE_INVITE_OWNER:
                    urlTextView.setText("邀请链接");
                    qrTextView.setText("邀请二维码");
                    break;
                case TYPE_PRODUCT:
                    urlTextView.setText("商品链接");
                    qrTextView.setText("商品二维码");
                    break;
                case TYPE_SHOP:
                    urlTextView.setText("店铺链接");
                    qrTextView.setText("店铺二维码");
                    contentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(contentView, View.GONE);
                    break;
                case TYPE_SPECIAL:
                    urlTextView.setText("特卖链接");
                    qrTextView.setText("特卖二维码");
                    contentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(contentView, View.GONE);
                    break;
                case TYPE_PRODUCT_TIME:
                    urlTextView.setText("商品链接");
                    qrTextView.setText("商品二维码");
                    break;
                // The share-link type hides both the subtitle and the QR button, leaving only
                // platform and link sharing.
                case TYPE_SHARE_LINK:
                    urlTextView.setText("分享链接");
                    qrTextView.setText("特卖二维码");
                    contentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(contentView, View.GONE);
                    qrCodeView = content.findViewById(R.id.share_qr_code);
                    qrCodeView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(qrCodeView, View.GONE);
                    break;
                case TYPE_ACTIVITY:
                    urlTextView.setText("活动链接");
                    qrTextView.setText("邀请二维码");
                    qrCodeView = content.findViewById(R.id.share_qr_code);
                    qrCodeView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(qrCodeView, View.GONE);
                    break;
                case TYPE_SHARE_ACTIVITY:
                    urlTextView.setText("分享链接");
                    qrTextView.setText("分享二维码");
                    qrCodeView = content.findViewById(R.id.share_qr_code);
                    qrCodeView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(qrCodeView, View.GONE);
                    break;
            }
        }
        // Hands the inflated layout to the FixedLayoutDialog base and hides its line view.
        setView(content);
        setLineVisibility(View.GONE);
    }

    /**
     * Each factory fills only the keys its type needs. These keys are sent as-is by ShareInfoApi2
     * when show() runs.
     */
    public static ShareDialog createInviteFans(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_INVITE_FANS);
        return new ShareDialog(activity, params);
    }

    public static ShareDialog createInviteOwner(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_INVITE_OWNER);
        return new ShareDialog(activity, params);
    }

    /**
     * The product id is stored as "goodsId" and bn as "productId". createProductTime uses the same
     * mapping.
     */
    public static ShareDialog createProduct(Activity activity, String productId, String bn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_PRODUCT);
        params.put("goodsId", productId);
        params.put("productId", bn);
        return new ShareDialog(activity, params);
    }

    public static ShareDialog createSpecial(Activity activity, String st_id, String time_d) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_SPECIAL);
        params.put("time_d", time_d);
        params.put("st_id", st_id);
        return new ShareDialog(activity, params);
    }

    public static ShareDialog createShop(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_SHOP);
        return new ShareDialog(activity, params);
    }

    /**
     * The login_id argument is stored under "shareUrl". The prefetched shareBean is kept, and the
     * loaded info is merged into it.
     */
    public static ShareDialog createShareLink(Activity activity, String login_id, ShareBean shareBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_SHARE_LINK);
        params.put("shareUrl", login_id);
        return new ShareDialog(activity, params, shareBean);
    }

    public static ShareDialog createActivity(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_ACTIVITY);
        return new ShareDialog(activity, params);
    }

    public static ShareDialog createProductTime(Activity activity, String productId, String bn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_PRODUCT_TIME);
        params.put("goodsId", productId);
        params.put("productId", bn);
        return new ShareDialog(activity, params);
    }

    /**
     * The id is stored as "st_id", the same key createSpecial uses.
     */
    public static ShareDialog createShareActivity(Activity activity, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", TYPE_SHARE_ACTIVITY);
        params.put("st_id", id);
        return new ShareDialog(activity, params);
    }

    /**
     * Returns this so it can be chained before show(). The dialog recycles this bitmap after a
     * successful share, so a caller must not reuse it after that.
     */
    public ShareDialog setShareImage(Bitmap shareImage) {
        this.shareImage = shareImage;
        return this;
    }

    // Loads the share info first; the dialog itself is shown in ShareCallback.
    @Override
    public void show() {
        // Type "6" does nothing, so the dialog is never displayed for it. A null params map cannot
        // occur through the factories, which always build one.
        switch (params.get("type_id")) {
            case TYPE_CODE_6:
                break;
            default:
                // Each call starts a new request. When it returns, ShareCallback merges the result
                // into any bean already held.
                new ShareInfoApi2(new ShareCallback(), params).loadShareInfo();
        }
    }


    /**
     * Does nothing while shareBean is null. Only WeChat with If_xcx equal to "Y" shares a mini
     * program; QQ and Weibo, or any other flag value, share a web link.
     */
    private void shareTo(SHARE_MEDIA share_media) {
        if (shareBean != null) {
            if ("Y".equals(shareBean.getIf_xcx())) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    shareMiniProgram();
                } else {
                    shareWeb(share_media);
                }
            } else {
                shareWeb(share_media);
            }
        }

    }

    /**
     * Shares a link to shareBean's share URL. A thumbnail is added only when the image URL is
     * non-empty.
     */
    private void shareWeb(SHARE_MEDIA share_media) {
        UMWeb web = new UMWeb(shareBean.getShareUrl());
        if (!TextUtils.isEmpty(shareBean.getImage_url())) {
            web.setThumb(new UMImage(activity, shareBean.getImage_url()));
        }
        String secondMainTitle = shareBean.getSecondMainTitle();
        // The second titles go to the shared card, while the first titles are shown in the dialog.
        // An empty or null value is replaced by a single space.
        web.setTitle(TextUtils.isEmpty(secondMainTitle) ? " " : secondMainTitle);
        String secondSubTitle = shareBean.getSecondSubTitle();
        web.setDescription(TextUtils.isEmpty(secondSubTitle) ? " " : secondSubTitle);
        new ShareAction(activity)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener).share();
    }

    private void shareMiniProgram() {
        // The mini program path comes from getValue and its user name from getXcxId. The share URL
        // is the UMMin constructor argument.
        UMMin umMin = new UMMin(shareBean.getShareUrl());
        umMin.setPath(shareBean.getValue());
        umMin.setUserName(shareBean.getXcxId());
        // The thumbnail is a square cut from the top-left corner, with each side equal to the
        // bitmap's shorter dimension. If the image is missing or already recycled, the image URL
        // from the share info is used instead.
        if (shareImage != null && !shareImage.isRecycled()) {
            // For example, a 750 by 1334 bitmap gives a 750 by 750 thumbnail cut from (0, 0).
            int side = Math.min(shareImage.getWidth(), shareImage.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(shareImage, 0, 0, side, side);
            umMin.setThumb(new UMImage(activity, bitmap));
        } else {
            umMin.setThumb(new UMImage(activity, shareBean.getImage_url()));
        }

        String secondMainTitle = shareBean.getSecondMainTitle();
        umMin.setTitle(TextUtils.isEmpty(secondMainTitle) ? " " : secondMainTitle);
        String secondSubTitle = shareBean.getSecondSubTitle();
        umMin.setDescription(TextUtils.isEmpty(secondSubTitle) ? " " : secondSubTitle);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .withMedia(umMin)
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * Only onResult dismisses the dialog. After an error or a cancel the sheet stays open, so the
     * user can try another platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onStart...  ", share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onResult...  ", share_media);
            // Once recycled and set to null, any later mini program share in this dialog falls
            // back to the image URL for its thumbnail.
            if (shareImage != null && !shareImage.isRecycled()) {
                shareImage.recycle();
                shareImage=null;
            }
            MessageUtils.showToast("分享成功");
            ShareDialog.this.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.log("share_media.onError...  ", share_media, "   ", throwable);
            // Only errors whose message contains "2008" show a toast. All others are only logged.
            if (throwable.getMessage().contains("2008")) {
                MessageUtils.showToast("分享失败 ");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onCancel...  ", share_media);
        }
    };

    /**
     * Receives the ShareInfoApi2 result. Loading and state updates are forwarded to the hosting
     * activity only when it is a CompereBaseActivity; the other PageView hooks do nothing.
     */
    public class ShareCallback implements PageView {
        @Override
        public void requestBefore(String requestTag) {

        }

        @Override
        public void requestAfter(String tag) {

        }

        @Override
        public void responseCallback(BaseResult responseResult) throws ClassCastException {
            // The first response becomes the bean. If a bean already exists, from createShareLink
            // or an earlier show, the new data is merged into it. A response whose data is not a
            // ShareBean throws ClassCastException.
            if (shareBean == null) {
                shareBean = (ShareBean) responseResult.getData();
            } else {
                ShareBean shareBean1 = (ShareBean) responseResult.getData();
                shareBean.merge(shareBean1);
            }

            // The view is only ever hidden here. A subtitle hidden by the constructor stays hidden
            // even when this text is non-empty.
            if (TextUtils.isEmpty(shareBean.getFirstSubTitle())) {
                contentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView, View.GONE);
            }
            // A null subtitle is set as an empty string.
            String subTitle = shareBean.getFirstSubTitle() == null ? "" : shareBean.getFirstSubTitle().replaceAll(" ", " ");
            contentView.setText(subTitle);
            // "11" is TYPE_SHARE_ACTIVITY, which gets centred subtitle text.
            if ("11".equals(params.get("type_id"))) {
                contentView.setGravity(Gravity.CENTER);
            }
            setTitle(shareBean.getFirstMainTitle());
            // Calls the base show directly, because this class's own show() would start another
            // share-info request instead of displaying the dialog.
            ShareDialog.super.show();
            VdsAgent.showDialog((Dialog) ShareDialog.this);
        }

        @Override
        public PageInfo getRequest() {
            return null;
        }

        @Override
        public void setRequest(PageInfo pageInfo) {

        }

        @Override
        public void showState(SwitchBean switchBean) {
            // Passes the state to the activity only when it is a CompereBaseActivity; any other
            // activity ignores it.
            if (activity instanceof CompereBaseActivity) {
                ((CompereBaseActivity) activity).showState(switchBean);
            }
        }

        @Override
        public void setLoading(boolean isLoading) {
            if (activity instanceof CompereBaseActivity) {
                ((CompereBaseActivity) activity).setLoading(isLoading);
            }
        }

        @Override
        public void onNetworkChanged(boolean isConnected) {

        }

        @Override
        public void onRefreshState(boolean isStart) {

        }
    }

    public interface ShareParams {
        HashMap<String, String> getParams();
    }

    /**
     * Only the invite-fans, invite-owner and product types send an event. Each other type,
     * product-time included, sends nothing. The product event carries the goods bn, the other two
     * carry null.
     */
    private void trackShare(String channel) {
        switch (params.get("type_id")) {
            case TYPE_INVITE_FANS:
                ShareTracker.trackShareEvent(getContext(), "invite_fans", channel, null);
                break;
            case TYPE_INVITE_OWNER:
                ShareTracker.trackShareEvent(getContext(), "invite_boss", channel, null);
                break;
            case TYPE_PRODUCT:
                ShareTracker.trackShareEvent(getContext(), "share_product", channel, shareBean.getGoodsInfo().getBn());
                break;
        }
    }
}
