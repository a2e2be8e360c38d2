/*
 * Bottom dialog that walks through three steps of preparing a share material: copying its text,
 * saving its images to the gallery, and saving a rendered product poster with a QR code.
 * setMaterial must be called before show, which builds the view, copies the text, starts the image
 * downloads and shows the dialog. requestShare starts a share-info request and creates the
 * main-thread Handler. Its result arrives in responseCallback, which fills the poster view and
 * renders it to a PNG once its images load. updateStep is the one place where each step's text and
 * check view change.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.QRCodeUrlBuilder;
import cn.zalvito.shop.api.ShareInfoApi2;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.ImageSaver;
import cn.zalvito.shop.utils.ImageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialDialog extends BottomAlertDialog implements RequestCallback {
    private Context context;
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private View stepOneImage;
    private View stepTwoImage;
    private View stepThreeImage;
    private MaterialProductQrCodeView qrCodeView;
    /**
     * Must be set through setMaterial before show, which reads it without a null check.
     */
    private SpecialMaterialBean material;
    private LoadingDialog loadingHelper;
    private ShareInfoApi2 presenter;
    /**
     * Created in requestShare and used in responseCallback to post the step 2 update to the main
     * thread.
     */
    private Handler handler;
    private ShareBean shareBean;

    public MaterialDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MaterialDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public MaterialDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * Every constructor ends here, so the loading indicator exists before show uses it.
     */
    private void init() {
        loadingHelper = new LoadingDialog(getContext());
    }

    public MaterialDialog setMaterial(SpecialMaterialBean material) {
        this.material = material;
        return this;
    }

    /**
     * Sends type_id fixed at 3, goodsId as given and productId from id. The presenter receives
     * this dialog, so the reply comes back through its RequestCallback methods.
     */
    public MaterialDialog requestShare(String id, String goodsId) {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("type_id", "3");
        parames.put("goodsId", goodsId);
        parames.put("productId", id);
        presenter = new ShareInfoApi2(this, parames);
        presenter.loadHjkShareInfo();
        handler = new Handler(Looper.getMainLooper());
        return this;
    }

    private void buildView() {
        View view = View.inflate(context, R.layout.dialog_download_material, null);
        stepOneText = (TextView) view.findViewById(R.id.step_one);
        stepTwoText = (TextView) view.findViewById(R.id.step_two);
        stepThreeText = (TextView) view.findViewById(R.id.step_three);

        stepOneImage = view.findViewById(R.id.step_one_image);
        stepTwoImage = view.findViewById(R.id.step_two_image);
        stepThreeImage = view.findViewById(R.id.step_three_image);

        qrCodeView = (MaterialProductQrCodeView) view.findViewById(R.id.product_qr_code_view);

        // Shrinking the poster view to 1% keeps it in the layout while it is almost invisible on
        // screen.
        qrCodeView.setScaleX(0.01f);
        qrCodeView.setScaleY(0.01f);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                // Starts the launcher activity of the package named by this ComponentName in a new
                // task, passing no data. startActivity throws ActivityNotFoundException if that
                // activity is not installed.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                getContext().startActivity(intent);
            }
        });

        setView(view);
    }

    /**
     * Indexes 0, 1 and 2 are the text, image and QR code steps. Success shows the step's check
     * view. Failure hides it with INVISIBLE, which keeps its space so the layout does not shift.
     * Any other index does nothing.
     */
    private void updateStep(int index, boolean success) {
        if (success) {
            switch (index) {
                case 0:
                    stepOneText.setText("文案已复制");
                    stepOneImage.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(stepOneImage, View.VISIBLE);
                    break;
                case 1:
                    stepTwoText.setText("图片已下载至手机相册");
                    stepTwoImage.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(stepTwoImage, View.VISIBLE);
                    break;
                case 2:
                    stepThreeText.setText("商品二维码已保存至相册");
                    stepThreeImage.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(stepThreeImage, View.VISIBLE);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    stepOneText.setText("文案复制失败");
                    stepOneImage.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(stepOneImage, View.INVISIBLE);
                    break;
                case 1:
                    stepTwoText.setText("图片下载失败");
                    stepTwoImage.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(stepTwoImage, View.INVISIBLE);
                    break;
                case 2:
                    stepThreeText.setText("商品二维码生成失败");
                    stepThreeImage.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(stepThreeImage, View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void show() {
        // buildView runs on every show, so each show inflates a fresh layout and new view
        // references.
        buildView();
        // Step 0 is marked done right after the clipboard write, without checking the result.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("material", material.getContent());
        clipboard.setPrimaryClip(clip);
        updateStep(0, true);
        // With no resources and no list, every step is marked done and the dialog is shown at once.
        // The loading indicator is never started.
        if ((this.material.getMaterialResources() == null || this.material.getMaterialResources().isEmpty())
                && (this.material.getList() == null || this.material.getList().isEmpty())) {
            updateStep(0, true);
            updateStep(1, true);
            updateStep(2, true);
            super.show();
            VdsAgent.showDialog((Dialog) this);
            return;
        }
        // A non-empty getList is used on its own. Only otherwise are the URLs of
        // getMaterialResources collected. For example, two list entries and three resources give
        // two URLs.
        List<String> urls = new ArrayList<>();
        if (this.material.getList() != null && this.material.getList().size() > 0) {
            urls.addAll(this.material.getList());
        } else {
            for (SpecialMaterialBean.MaterialResourcesBean resources : this.material.getMaterialResources()) {
                urls.add(resources.getUrl());
            }
        }
        loadingHelper.show();
        // Worked case: with three URLs, successCount 3 and failCount 0 mark step 1 done, while any
        // failure marks it failed.
        int total = urls.size();
        ImageSaver imageSaver = new ImageSaver(getContext(), urls, new ImageSaver.ImageSaveListener() {
            @Override
            public void onSuccess(int progress, String fileName, String filePath) {

            }

            @Override
            public void onFailure(int progress, String url) {

            }

            @Override
            public void onAllDone(int successCount, int failCount) {
                // The loading indicator is dismissed whether or not any download failed. Step
                // 1 is marked done only when every URL succeeded.
                if (failCount > 0) {
                    loadingHelper.dismiss();
                    updateStep(1, false);
                } else {
                    loadingHelper.dismiss();
                    if (successCount == total) {
                        updateStep(1, true);
                    }
                }
            }
        });
        // Downloads start before the dialog is shown, with the loading indicator already up.
        imageSaver.startDownload();
        super.show();
        VdsAgent.showDialog((Dialog) this);
    }

    @Override
    public void requestBefore(String url) {
        //分享图请求
    }

    @Override
    public void requestAfter(String url) {

    }

    @Override
    public void responseCallback(BaseResult data) throws ClassCastException {
        // Throws ClassCastException if the result data is not a ShareBean. qrCodeView comes from
        // buildView and handler from requestShare, so show and requestShare must both have run
        // before this callback.
        shareBean = (ShareBean) data.getData();
        String url = QRCodeUrlBuilder.buildQRCodeUrl(shareBean.getShareUrl());
        qrCodeView.reset();
        // The listener is set first. The chained setters then pass 3 as the target count along
        // with the shop, goods and QR code fields. The flash sale flag is true only when getIf_Tm
        // equals "Y" exactly, so a null value gives false.
        qrCodeView.setLoadListener(new MaterialProductQrCodeView.QrLoadListener() {
            @Override
            public void onAllLoaded() {
                // render the poster view into a bitmap and save it to the gallery
                Bitmap bitmap = Bitmap.createBitmap(650, 1038, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Layout forces the view to 650 by 1038 pixels, the bitmap's size, so drawing
                // fills the bitmap. The 1% scale is applied by the parent, not by draw, so the
                // bitmap is drawn at full size.
                qrCodeView.layout(0, 0, 650, 1038);
                qrCodeView.draw(canvas);
                qrCodeView.setScaleX(0.01f);
                qrCodeView.setScaleY(0.01f);
                // The PNG is named after the current time in milliseconds. When saveFile returns
                // null, no media scan is requested, but step 2 is still marked done.
                File file = CacheUtils.saveFile(System.currentTimeMillis() + ".png", ImageUtils.bitmapToPngBytes(bitmap), 0);
                if (file != null) {
                    // The media scanner broadcast makes the saved file appear in the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
                // Posting to the main looper runs the view changes on the main thread, whatever
                // thread calls onAllLoaded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateStep(2, true);
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // Unlike the success path, this update is called directly rather than posted to
                // the handler.
                updateStep(2, false);
            }
        }).setTargetCount(3)
                .setAvatar(shareBean.getShopInfo().getDp_log_url())
                .setName(shareBean.getShopInfo().getDp_name())
                .setTitle(shareBean.getGoodsInfo().getName())
                .setImageUrl(shareBean.getGoodsInfo().getM_url())
                .setDescribe(shareBean.getGoodsInfo().getBrief())
                .setQrCodeUrl(url)
                .setFlashSale("Y".equals(shareBean.getGoodsInfo().getIf_Tm()), shareBean.getGoodsInfo().getStatime())
                .setPrice(shareBean.getGoodsInfo().getShowPrice());
    }
}
