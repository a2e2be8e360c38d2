/*
 * Centered dialog that downloads one video for a share material and shows its progress.
 * setMaterial must be called before show, which builds the view, shows the dialog, copies the
 * material text to the clipboard, picks one video URL and hands it to downloadVideo. downloadVideo
 * skips the download when the file is already stored. Otherwise it runs the download through
 * RequestManager, updates the percentage text and dismisses the dialog on success, error or
 * cancel.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.concurrent.Executor;

public class VideoMaterialDialog extends BottomAlertDialog implements RequestCallback {
    private Context context;
    private TextView scheduleText, cancelButton;
    private Executor executor;
    private Handler handler;
    private LoadingDialog loadingHelper;
    private SpecialMaterialBean material;

    public VideoMaterialDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VideoMaterialDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public VideoMaterialDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        loadingHelper = new LoadingDialog(getContext());
    }

    public VideoMaterialDialog setMaterial(SpecialMaterialBean material) {
        this.material = material;
        return this;
    }

    /**
     * Gravity CENTER is applied to the window each time the view is built.
     */
    private void buildView() {
        View view = View.inflate(context, R.layout.dialog_download_material_video, null);
        scheduleText = (TextView) view.findViewById(R.id.schedule);
        cancelButton = (TextView) view.findViewById(R.id.cancel_download);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setView(view);
    }

    @Override
    public void show() {
        // The dialog is visible before the download starts, so scheduleText can show progress from
        // the first update.
        buildView();
        super.show();
        VdsAgent.showDialog((Dialog) this);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("material", material.getContent());
        clipboard.setPrimaryClip(clip);
        String url;
        // The first resource's URL is used when present. If the resources are null or empty, or
        // the first entry or its URL is null, the first item of getList is used instead, so the
        // list must then be non-null and non-empty. Only one video is downloaded.
        if (material.getMaterialResources() == null || material.getMaterialResources().isEmpty()
                || material.getMaterialResources().get(0) == null || material.getMaterialResources().get(0).getUrl() == null) {
            url = this.material.getList().get(0);
        } else {
            url = material.getMaterialResources().get(0).getUrl();
        }
        downloadVideo(url);
    }

    private void downloadVideo(String url) {
        // cancelButton is null only if buildView has not run. Cancel asks RequestManagerImpl to
        // dispose by this dialog's hashCode together with the URL, then dismisses.
        if (cancelButton != null) cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                RequestManagerImpl.getInstance().disposeByTag(VideoMaterialDialog.this.hashCode(), url);
                dismiss();
            }
        });
        // The file name is the URL's tail from its last slash, slash included: for a URL ending in
        // /clip.mp4 it is /clip.mp4. Appending it to the directory path gives the full file path.
        final File file = CacheUtils.getStorageDir(null, 4);
        // When the directory and that file both exist, the download is skipped with a toast and
        // the dialog closes.
        if (file.exists() && (new File(file.getAbsolutePath() + url.substring(url.lastIndexOf("/")))).exists()) {
            MessageUtils.showToast("视频已下载");
            dismiss();
            return;
        }
        // The download goes to the same directory and name checked above, so a later call finds
        // the file and skips the download.
        new RequestManager(this)
                .new RequestBuilder(1003, url)
                .showError(false)
                .downloadDir(file.getAbsolutePath())
                .fileName(url.substring(url.lastIndexOf("/")))
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        MessageUtils.showToast("下载成功");
                        VideoMaterialDialog.this.dismiss();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // File(parent, child) joins the directory and the slash-prefixed name into
                        // the downloaded path. The scanner broadcast then makes the video visible
                        // to gallery apps.
                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath(), url.substring(url.lastIndexOf("/"))));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(BaseResult<String> error) {
                        MessageUtils.showToast("下载失败");
                        VideoMaterialDialog.this.dismiss();
                    }

                    @Override
                    public void onProgress(int progress, long mTotal) {
                        super.onProgress(progress, mTotal);
                        // Progress is shown as the number followed by a percent sign; for example,
                        // 42 becomes 42%.
                        scheduleText.setText(progress + "%");
                    }
                });
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void responseCallback(BaseResult data) throws ClassCastException {

    }
}
