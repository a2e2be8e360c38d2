/*
 * Shows a WeChat QR card image, and a flag in the launching intent decides whether the user can
 * upload a replacement or save the shown image. initData reads the image URL and that flag, shows
 * the matching button and loads the URL with Glide. On upload, the picked image is checked for a
 * QR code, compressed on a worker thread, then sent through UploadApi. A successful reply reloads
 * the view and marks the card as changed. finish hands the new image path back to the caller with
 * RESULT_OK only when an upload succeeded.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.UploadApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.ImagePicker;
import cn.zalvito.shop.utils.ImageSaver;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.loopview.BrowseImgActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WeChatCardActivity extends CompereBaseActivity implements View.OnClickListener {
    private RelativeLayout loadingLayout;
    private TextView uploadButton;
    private TextView saveButton;
    /**
     * Static, so the URL is shared by every instance of this activity and is overwritten by each
     * initData call and each successful upload.
     */
    private static String weChatUrl;
    private static boolean isTeacherChat;
    private ImageView imageView;
    private ImagePicker imagePicker;
    /**
     * Set only by a successful upload and cleared in finish; it decides whether finish returns a
     * result.
     */
    private boolean hasUploaded;
    private String uploadedUrl;

    private ImageSaver imageSaver;
    private List<String> urls;

    /**
     * Limits passed to the compressor: 200 * 1024 = 204800 bytes, and at most 1000 by 600 pixels.
     */
    private static final int MAX_FILE_SIZE = 200 * 1024;
    private static final int MAX_WIDTH = 1000;
    private static final int MAX_HEIGHT = 600;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechart_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the intent keys "we_chat_url" and "teacher_chat"; the flag defaults to false when
        // absent.
        weChatUrl = getIntent().getStringExtra("we_chat_url");
        isTeacherChat = getIntent().getBooleanExtra("teacher_chat", false);
        loadingLayout = findViewById(R.id.update_load);
        uploadButton = findViewById(R.id.uploade);
        saveButton = findViewById(R.id.save);
        imageView = findViewById(R.id.wechart_card_im);

        uploadButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Teacher mode shows only the save button and builds the one-element list that ImageSaver
        // downloads. Otherwise only the upload button is shown and urls stays null.
        if (isTeacherChat) {
            saveButton.setVisibility(View.VISIBLE);
            titleView.setTitle("我的培训老师");

            urls = new ArrayList<>();
            urls.add(weChatUrl);
        } else {
            uploadButton.setVisibility(View.VISIBLE);
            titleView.setTitle("微信名片");
        }

        loadImage(weChatUrl);
    }

    @Override
    public void responseCallback(BaseResult baseResult) throws ClassCastException {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechart_card_im:
                // Tapping the image opens the full-screen browser only in the non-teacher mode and
                // only when a URL is present.
                if (!isTeacherChat && !StringUtils.isBlank(weChatUrl)) {
                    new BrowseImgActivity.Builder(this).addUrl(weChatUrl, 4)
                            .start();
                }
                break;
            case R.id.uploade:
                // A new picker is built on each tap, without cropping. The field keeps the latest
                // one so the permission and activity-result callbacks can reach it.
                imagePicker = new ImagePicker.Builder()
                        .setActivity(this)
                        .setCrop(false)
                        .build(new ImagePicker.PickCallback() {
                            @Override
                            public void onPicked(String path, Uri uri) {
                                //上传图片
                                if (!ImageUtils.hasQrCode(path)){
                                    MessageUtils.showToast("请上传正确的二维码图片");
                                    return;
                                }
                                // compress off the main thread before uploading
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageUtils.compressImageFile(path, MAX_WIDTH, MAX_HEIGHT, MAX_FILE_SIZE, new ImageUtils.SaveCallback() {
                                            @Override
                                            public void onSuccess(String path) {
                                                // Receives the compressed file's path, which is what
                                                // gets uploaded and later returned from finish.
                                                updateWeChatCard(path);
                                                uploadedUrl = path;
                                            }

                                            @Override
                                            public void onFailure() {
                                                MessageUtils.showToast("图片选择失败");
                                            }
                                        });
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                imagePicker.show();
                break;
            case R.id.save:
                // The saver is created lazily on the first tap, with the urls list from teacher
                // mode, and reused on later taps.
                if (imageSaver == null) {
                    imageSaver = new ImageSaver(this, urls, new ImageSaver.ImageSaveListener() {
                        @Override
                        public void onSuccess(int count, String url, String savePath) {
                            // Only a result for the current card URL shows a success toast.
                            if (url.equals(weChatUrl)){
                                MessageUtils.showToast("保存成功");
                            }
                        }

                        @Override
                        public void onFailure(int count, String url) {
                            MessageUtils.showToast("保存失败");
                        }

                        @Override
                        public void onAllDone(int successed, int failed) {

                        }
                    });
                }
                imageSaver.startDownload();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Forwards granted permissions to the picker; this relies on the picker having been
        // created by an earlier upload tap.
        imagePicker.onPermissionsGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are not forwarded to the picker.
        if (resultCode == RESULT_OK) {
            imagePicker.onActivityResult(requestCode, data);
        }
    }

    private void updateWeChatCard(final String url) {
        setLoading(true);
        // Both handler callbacks hide the loading view again. A reply with flag "1" counts as
        // success; any other reply passes through onSuccess with no message.
        UploadApi.uploadWxEwImage(this,
                url,
                new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> response) {
                        setLoading(false);
                        if (response.getFlag().equals("1")) {
                            MessageUtils.showToast("更新成功");
                            // weChatUrl becomes the local file path, so a later tap on the image
                            // browses the uploaded file.
                            loadImage(url);
                            weChatUrl = url;
                            hasUploaded = true;
                        }
                    }

                    @Override
                    public void onError(BaseResult<String> response) {
                        setLoading(false);
                        MessageUtils.showToast(response.getError());
                    }
                });
        setLoading(false);
    }

    private void loadImage(String url) {
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.default_l)
                .into(imageView);
    }

    @Override
    public void finish() {
        // Without a successful upload, no result is set here, so the caller gets whatever was set
        // before, RESULT_CANCELED by default.
        if (hasUploaded) {
            Intent intent = null;
            if (0 == 0) {
                intent = new Intent();
            }
            // The "ImageUrl" extra holds the compressed local path, not a server URL.
            intent.putExtra("ImageUrl",uploadedUrl);
            setResult(RESULT_OK, intent);
            hasUploaded = false;
        }
        super.finish();
    }

}
