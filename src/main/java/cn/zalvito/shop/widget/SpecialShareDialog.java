/*
 * Bottom dialog that captures a long screenshot of a scrolling list and saves it as a PNG. The
 * constructor wires the close and save buttons to onClick, and setQrCodeView adds a QR view to the
 * root layout with the close view as its target. Saving follows the same pattern as the QR share
 * dialog. It writes the file on a worker thread and announces it to the media scanner. It then
 * posts a toast and the loading-dialog dismissal through a Handler created on the constructing
 * thread.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class SpecialShareDialog extends BottomAlertDialog implements View.OnClickListener {
    private final Activity activity;
    private final Handler handler;
    private View closeView;
    private QrCodeView qrCodeView;
    private FrameLayout rootLayout;
    private final TextView saveButton;

    /**
     * Package-private, so only classes in this package can create the dialog.
     */
    SpecialShareDialog(Activity context) {
        super(context);
        this.activity = context;
        this.handler = new Handler();
        View content = View.inflate(activity, R.layout.dialog_share_special, null);
        closeView = content.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        rootLayout = content.findViewById(R.id.root);
        saveButton = content.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        setView(content);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch ( v.getId() ) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tv_save:
                // The SnapRecyclerView is found by id in the dialog's window, and its
                // captureLongScreenshot result is the bitmap that gets saved.
                SnapRecyclerView snapRecyclerView = findViewById(R.id.main);
                Bitmap bitmap = snapRecyclerView.captureLongScreenshot();
                saveImage(bitmap);
                break;
            default:
                break;
        }
    }

    public SpecialShareDialog setQrCodeView(QrCodeView view) {
        this.qrCodeView = view;
        rootLayout.addView(qrCodeView);
        qrCodeView.setTargetView(closeView);
        return this;
    }

    private void saveImage(Bitmap bitmap) {
        // A local variable captured by the worker, so each save dismisses exactly the dialog it
        // opened.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The PNG is written under a name built from the current time in milliseconds;
                    // a null result skips the scanner broadcast but still posts the success toast.
                    File file = CacheUtils.saveFile(System.currentTimeMillis() + ".png", ImageUtils.bitmapToPngBytes(bitmap), 0);
                    if ( file != null ) {
                        String path = file.getAbsolutePath();
                        // The broadcast asks the media scanner to index the new file so gallery
                        // apps can see it.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.showToast("保存成功");
                        }
                    });
                } catch ( Exception ex ) {
                    // The stack trace is printed before the failure toast is posted; the finally
                    // step still closes the loading dialog.
                    ex.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.showToast("保存失败");
                        }
                    });
                } finally {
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
}
