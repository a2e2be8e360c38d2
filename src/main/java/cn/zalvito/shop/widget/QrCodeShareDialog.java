/*
 * Shows a bottom dialog that lets the user save or share a bitmap snapshot of a QR code view. The
 * constructor inflates the layout and checks whether four client packages are installed. Each
 * share button gets either the real click handler or a listener that only shows a toast, and a
 * missing client also gets the alternate icon. setQrCodeView must be called before any save or
 * share, because captureContent reads the view it stores. Saving writes the file on a worker
 * thread and reports back through the Handler. Sharing hands the captured bitmap to ShareAction
 * with shareListener as the callback, and trackShare records the channel when a share type was
 * given.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.ShareTracker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class QrCodeShareDialog extends BottomAlertDialog {
    private View closeView;
    private Activity activity;
    private FrameLayout rootLayout;
    private QrCodeView qrCodeView;
    /**
     * Bound to the looper of the thread that builds the dialog, so the save worker can post its
     * toasts and the loading-dialog dismissal back to that thread.
     */
    private Handler handler;
    /**
     * Selects which event trackShare records; the one-argument constructor leaves it null, which
     * turns tracking off.
     */
    private String shareType;
    /**
     * Created anew for each save and dismissed by the runnable that the worker's finally block
     * posts.
     */
    private LoadingDialog loadingDialog;
    /**
     * Sent only with the share_material and share_product events; the invite events pass null
     * instead.
     */
    private String shareId;

    public QrCodeShareDialog(Activity activity) {
        this(activity, null);
    }

    public QrCodeShareDialog(Activity activity, String shareType) {
        super(activity);
        this.activity = activity;
        this.handler = new Handler();
        this.shareType = shareType;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    case R.id.close:
                        dismiss();
                        break;
                    case R.id.save_image:
                        // The snapshot is taken here on the UI thread, before saveImage moves the
                        // encoding and file writing off it.
                        Bitmap bitmap = captureContent();
                        saveImage(bitmap);
						// Recorded as soon as saveImage returns, which is right after the worker
						// thread starts, not after the file is written.
						trackShare("qr_save_pic");
                        break;
                    case R.id.share_wechat:
                        shareToPlatform(SHARE_MEDIA.WEIXIN);
						trackShare("qr_wechat");
                        break;
                    case R.id.share_weibo:
                        shareToPlatform(SHARE_MEDIA.SINA);
                        break;
                    case R.id.share_qq:
                        shareToPlatform(SHARE_MEDIA.QQ);
						trackShare("qr_qq");
                        break;
                }
            }
        };

        // Attached only to buttons whose client package was not found; it shows a toast and never
        // starts a share.
        View.OnClickListener snackbarListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    case R.id.share_wechat:
                        MessageUtils.showToast("尚未安装微信客户端");
                        break;
                    case R.id.share_weibo:
                        MessageUtils.showToast("暂缓开通");
                        break;
                    case R.id.share_qq:
                        MessageUtils.showToast("尚未安装QQ客户端");
                        break;
                }
            }
        };
        View content = View.inflate(activity, R.layout.dialog_share_qr_code, null);
        rootLayout = content.findViewById(R.id.root);
        closeView = content.findViewById(R.id.close);
        closeView.setOnClickListener(onClickListener);
        View saveImage = content.findViewById(R.id.save_image);
        saveImage.setOnClickListener(onClickListener);
        // The code reads the result by argument position: ins[0] and ins[1] gate the first two
        // buttons, and ins[2] and ins[3] together gate the last one.
        boolean[] ins = AppInfoUtils.arePackagesInstalled(activity, "com.tencent.mm", "com.sina.weibo", "com.tencent.tim", "com.tencent.mobileqq");

        content.findViewById(R.id.icon_wechat).setBackgroundResource(
                ins[0] ? R.mipmap.icon_share_wechat : R.mipmap.icon_share_wechat_2);
        content.findViewById(R.id.icon_sina).setBackgroundResource(
                ins[1] ? R.mipmap.icon_share_weibo : R.mipmap.icon_share_weibo_2);
        // QQ sharing is available when either TIM or QQ is installed
        content.findViewById(R.id.icon_qq).setBackgroundResource(
                ins[2] || ins[3] ? R.mipmap.icon_share_qq : R.mipmap.icon_share_qq_2);
        // Uses the same checks as the icons above, so a greyed icon is always paired with the
        // toast-only listener.
        content.findViewById(R.id.share_wechat).setOnClickListener(ins[0] ? onClickListener : snackbarListener);
        content.findViewById(R.id.share_weibo).setOnClickListener(ins[1] ? onClickListener : snackbarListener);
        content.findViewById(R.id.share_qq).setOnClickListener(ins[2] || ins[3] ? onClickListener : snackbarListener);
        setView(content);
    }

    /**
     * Must run before any save or share click, since captureContent and shareToPlatform
     * dereference qrCodeView.
     */
    public QrCodeShareDialog setQrCodeView(QrCodeView view) {
        this.qrCodeView = view;
        rootLayout.addView(qrCodeView);
        qrCodeView.setTargetView(closeView);
        return this;
    }

    public QrCodeShareDialog setShareId(String shareId) {
        this.shareId = shareId;
        return this;
    }

    /**
     * Renders the QR view's content view into a bitmap through its drawing cache.
     */
    private Bitmap captureContent() {
        View view = qrCodeView.getContentView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The copy is needed because disabling the drawing cache on the next line releases the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void saveImage(Bitmap bitmap) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The PNG bytes are written through CacheUtils.saveFile under a name built
                    // from the current time in milliseconds plus ".png".
                    File file = CacheUtils.saveFile(System.currentTimeMillis() + ".png", ImageUtils.bitmapToPngBytes(bitmap), 0);
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        // The media-scanner broadcast makes the saved file visible to gallery
                        // apps; it is skipped when saveFile returns null.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    }
                    // Reached even when file is null, so a null result still posts the success
                    // toast.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.showToast("保存成功");
                        }
                    });
                } catch (Exception ex) {
                    // Any exception from encoding or writing ends up here; the toast is posted
                    // rather than shown directly because this code runs on the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.showToast("保存失败");
                        }
                    });
                } finally {
                    // Runs after either toast has been posted, so the loading dialog closes on the
                    // handler thread whether or not saving worked.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Callback for every ShareAction started here; only onResult and some onError cases reach the
     * user as toasts, and the other events are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onStart...  ", share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.log(null, "share_media.onResult...  ", share_media);
            MessageUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.log("share_media.onError...  ", share_media, "   ", throwable);
            // Shows the failure toast only when the error message contains "2008"; every other
            // error is only logged.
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
     * The same bitmap serves as both the shared image and its thumbnail.
     */
    private void shareToPlatform(SHARE_MEDIA platform) {
        Bitmap bitmap = captureContent();
        UMImage image = new UMImage(activity, bitmap);
        UMImage thumb = new UMImage(activity, bitmap);
        image.setThumb(thumb);
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(shareListener).share();
    }


    /**
     * Maps shareType to an event name, and any unknown type records nothing. For example,
     * shareType "share_product" with a QQ click records ("share_product", "qr_qq", shareId).
     */
    private void trackShare(String shareChannel) {
        if (shareType == null) {
            return;
        }
        switch (shareType) {
            case "share_material":
                ShareTracker.trackShareEvent(getContext(), "share_material", shareChannel, shareId);
                break;
            case "share_product":
                ShareTracker.trackShareEvent(getContext(), "share_product", shareChannel, shareId);
                break;
            case "invite_boss":
                ShareTracker.trackShareEvent(getContext(), "invite_boss", shareChannel, null);
                break;
            case "invite_fans":
                ShareTracker.trackShareEvent(getContext(), "invite_fans", shareChannel, null);
                break;
        }
    }
}
