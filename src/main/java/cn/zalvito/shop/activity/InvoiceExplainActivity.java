/*
 * Displays one electronic invoice PDF and lets the user copy its download link or save the
 * rendered page as an image. The invoice id arrives in EXTRA_TITLE and the link in EXTRA_TEXT.
 * initData reuses a cached invoice_<id>.pdf in the "invoice" storage directory or downloads it
 * there first, then showPdf renders it and enables the copy and save buttons once loading
 * completes. Saving reads the PDFView drawing cache, writes the file on an I/O thread and reports
 * the outcome on the main thread.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.joanzapata.pdfview.PDFView;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;

public class InvoiceExplainActivity extends CompereBaseActivity implements View.OnClickListener {
    /**
     * Its drawing cache is enabled in initViews so the save button can read the rendered page as a
     * bitmap.
     */
    private PDFView pdfView;
    private TextView copyButton, saveButton;
    /**
     * The same link is used for the download and for the clipboard copy.
     */
    private String downloadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_explain;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("电子发票");
        // A null directory means there is nowhere to store the file; only a toast is shown and
        // nothing is loaded.
        final File dir = CacheUtils.getStorageDir("invoice", 3);
        // For an id "A1" the name is "invoice_A1.pdf"; a missing extra concatenates as "null",
        // giving "invoice_null.pdf".
        final String fileName = "invoice_" + getIntent().getStringExtra(Intent.EXTRA_TITLE) + ".pdf";
        downloadUrl = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (dir == null) {
            MessageUtils.showToast("获取发票失败，请稍后再试");
        } else {
            // An already downloaded file is rendered straight away without a network request.
            if (new File(dir, fileName).exists()) {
                showPdf(dir, fileName);
            } else {
                RequestManager requestManager = new RequestManager(this);

                // Downloads into the invoice directory under the same file name, so on success
                // showPdf can open the exact path that the cache check above looks for.
                requestManager.new Builder(1003, downloadUrl).downloadDir(dir.getAbsolutePath()).showError(true)
                        .fileName(fileName)
                        .execute(new ResponseHandler<String>() {
                            @Override
                            public void onSuccess(BaseResult<String> result) {
                                showPdf(dir, fileName);
                            }

                            @Override
                            public void onError(BaseResult<String> result) {
                                MessageUtils.showToast("获取发票失败，请稍后再试");
                            }
                        });

            }
        }
    }

    /**
     * Renders dir/fileName; the loading state is cleared either when the PDF finishes loading or
     * when building the view throws.
     */
    private void showPdf(File dir, String fileName) {
        try {
            pdfView.fromFile(new File(dir, fileName))
                    .defaultPage(1)
                    .onPageChange((com.joanzapata.pdfview.listener.OnPageChangeListener) null)
                    .onLoad(new com.joanzapata.pdfview.listener.OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int i) {
                            setLoading(false);
                            copyButton.setEnabled(true);
                            saveButton.setEnabled(true);
                        }
                    })
                    .showMinimap(false)
                    .swipeVertical(false)
                    .enableSwipe(true)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
            setLoading(false);
        }
    }

    @Override
    public void responseCallback(BaseResult result) {

    }

    @Override
    protected void initViews() {
        super.initViews();
        pdfView = (PDFView) findViewById(R.id.invoice_img);
        pdfView.setDrawingCacheEnabled(true);
        copyButton = (TextView) findViewById(R.id.copy_connect);
        saveButton = (TextView) findViewById(R.id.save_location);
        copyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_connect:
                CommonUtils.copyToClipboard(downloadUrl, this);
                break;
            case R.id.save_location:
                // The cache holds what the PDFView last drew; a null bitmap stops the save before
                // any file work.
                final Bitmap bitmap = pdfView.getDrawingCache();
                if (bitmap == null) {
                    MessageUtils.showToast("保存失败，请稍后再试");
                    break;
                }
                // File writing runs on the I/O scheduler so the main thread is not blocked; any
                // exception thrown inside subscribe is delivered to onError.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // The image goes into the base storage directory, not the invoice
                        // subdirectory, named like "invoice_A1.jpg".
                        File dir = CacheUtils.getStorageDir("", 3);
                        if (dir != null) {
                            String fileName = "invoice_" + getIntent().getStringExtra(Intent.EXTRA_TITLE) + ".jpg";
                            File saveFile = new File(dir, fileName);
                            FileOutputStream outputStream = new FileOutputStream(saveFile);
                            outputStream.write(ImageUtils.bitmapToPngBytes(bitmap));
                            outputStream.flush();
                            outputStream.close();
                            // The scan is given the saved file's path; the callback only logs.
                            MediaScannerConnection.scanFile(InvoiceExplainActivity.this, new String[]{saveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    LogUtils.debug("scan complete");
                                }
                            });
                            // Completion is emitted only when a directory was found; with a null
                            // directory nothing is emitted.
                            e.onComplete();
                        }
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            io.reactivex.disposables.Disposable disposable = null;

                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                // Runs on the subscribing thread, the click handler's main thread,
                                // so loading shows before the write starts.
                                setLoading(true);
                                disposable = d;
                            }

                            @Override
                            public void onNext(String value) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                MessageUtils.showToast("保存失败，请稍后再试 ");
                                setLoading(false);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                MessageUtils.showToast("已保存，请到相册中查看");
                                setLoading(false);
                            }
                        });
                break;

        }
    }

}
