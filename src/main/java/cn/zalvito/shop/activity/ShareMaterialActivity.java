/*
 * Lets the user choose among image URLs passed in the launching intent, all preselected, then
 * downloads the chosen ones and hands their file URIs to one fixed share component through a
 * chooser. initViews builds the items and selectedUrls from the extras, and initData binds them to
 * a three-column grid whose clicks keep both in step. onClick picks one of two paths by the
 * urlType extra. With "image", each URL is fetched through Glide and copied on a thread pool, and
 * updateProgress shares once nothing is pending. Otherwise only the first selected URL is
 * downloaded with RequestManager and then shared. Both paths fill sharedUris, which shareImages
 * sends before finishing the activity.
 */
package cn.zalvito.shop.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.MaterialImageItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ShareMaterialActivity extends CompereBaseActivity implements View.OnClickListener {

    /**
     * Backing list for the grid adapter; a clicked position indexes it directly, so its order must
     * not change while the adapter shows it.
     */
    private List<MaterialImageItemBean> materialItems;
    private RecyclerView imageList;

    private BaseRecyclerAdapter<MaterialImageItemBean> adapter;
    private LinearLayout shareWeChatLayout;
    private View weChatImage;
    /**
     * File URIs ready to share, filled by both download paths and read by shareImages; the image
     * path appends from worker threads, so that path locks on this list.
     */
    private ArrayList<Uri> sharedUris;

    /**
     * Downloads in the "image" path that have started but not finished; only the synchronized
     * updateProgress changes it, and reaching zero triggers sharing or failure handling.
     */
    private int pendingCount;

    /**
     * Downloads in the "image" path that failed since the count last reached zero.
     */
    private int failedCount;

    /**
     * URLs currently ticked, kept in step with the isSelected flags of materialItems; it starts
     * with every URL from the intent because all items begin selected.
     */
    private List<String> selectedUrls;
    /**
     * Cached thread pool created in initViews that runs the file copies of saveImageToGallery off
     * the main thread.
     */
    private Executor executor;
    /**
     * Read only when the image list is non-empty; "image" chooses the Glide-and-copy path in
     * onClick, and any other value, including null, chooses the single-file download.
     */
    private String urlType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_material;
    }

    @Override
    protected void initViews() {
        super.initViews();

        imageList = (RecyclerView) findViewById(R.id.image_list);

        shareWeChatLayout = (LinearLayout) findViewById(R.id.share_we_chat);
        weChatImage = findViewById(R.id.we_chat_image);

        selectedUrls = new ArrayList<>();
        materialItems = new ArrayList<>();
        sharedUris = new ArrayList<>();

        // A null or empty extra leaves the grid and the selection empty, and the share button then
        // does nothing.
        ArrayList<String> list = getIntent().getStringArrayListExtra("materialImages");
        if (list != null &&
            !list.isEmpty()) {
            urlType = getIntent().getStringExtra("urlType");
            for (String item: list) {
                MaterialImageItemBean itemBean = new MaterialImageItemBean();
                itemBean.setImageUrl(item);
                itemBean.setSelected(true);
                selectedUrls.add(item);

                materialItems.add(itemBean);
            }
        }

        shareWeChatLayout.setOnClickListener(this);

        executor = Executors.newCachedThreadPool();

        titleView.setLeftBtnVisable(View.GONE);
        // The left button is hidden and replaced by a colored text action that only closes the
        // activity, leaving any result untouched.
        titleView.setLeftTxtColored("取消", 0xFF595959, new View.OnClickListener(
        ) {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        titleView.setTitle("分享图片");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each cell loads its image and picks the positive or negative selector background from
        // the item's flag, so notifyDataSetChanged is enough to refresh the ticks.
        adapter = new BaseRecyclerAdapter<MaterialImageItemBean>(this, new int[]{R.layout.item_share_material_image}
        ) {
            @Override
            public void convert(CommonViewHolder holder, MaterialImageItemBean entity) {
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                View checkedImage = holder.getView(R.id.image_checked);

                ImageLoader.loadImage(getContext(), imageView, entity.getImageUrl());

                if (entity.isSelected()) {
                    checkedImage.setBackgroundResource(R.mipmap.selector_positive);
                } else {
                    checkedImage.setBackgroundResource(R.mipmap.selector_negative);
                }
            }
        };
        adapter.setData(materialItems);

        imageList.setAdapter(adapter);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(
        ) {
            @Override
            public void onItemClick(CommonViewHolder holder, int position) {
                // Flips the flag and mirrors it into selectedUrls. remove drops only the first
                // equal string, so two identical URLs keep one entry each: deselecting one leaves
                // the other selected. The share icon shows its second image only when nothing
                // remains selected.
                MaterialImageItemBean item = materialItems.get(position);
                boolean isSelected = item.isSelected();
                item.setSelected(!isSelected);
                adapter.notifyDataSetChanged();

                if (!isSelected) {
                    selectedUrls.add(item.getImageUrl());
                    weChatImage.setBackgroundResource(R.mipmap.icon_share_wechat);
                } else {
                    selectedUrls.remove(item.getImageUrl());

                    if (selectedUrls.isEmpty()) {
                        weChatImage.setBackgroundResource(R.mipmap.icon_share_wechat_2);
                    } else {
                        weChatImage.setBackgroundResource(R.mipmap.icon_share_wechat);
                    }
                }
            }

            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {

            }
        });
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.share_we_chat:
                // An empty selection does nothing. The OK result with isShare true is set before
                // any download starts, so it stays in place even if the downloads fail and the
                // user then cancels.
                if (!selectedUrls.isEmpty()) {
                    setResult(RESULT_OK, getIntent().putExtra("isShare", true));

                    setLoading(true);
                    if ("image".equals(urlType)) {
                        downloadImages(selectedUrls);
                    } else {
                        if (!selectedUrls.isEmpty()) {
                            // Only the first selected URL is downloaded and shared on this path.
                            downloadAndShare(selectedUrls.get(0));
                        }
                    }
                }


                break;
            default:

                break;
        }
    }

    /**
     * Clears loading through a main-thread Handler because updateProgress can call this from an
     * executor thread, then sends the collected URIs to one fixed component by package and class
     * name through a chooser, and finishes.
     */
    public void shareImages() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
            }
        });

        Intent share = new Intent();
        // One URI uses ACTION_SEND with a single stream; otherwise, e.g. three saved files,
        // ACTION_SEND_MULTIPLE carries the whole list in completion order.
        if (sharedUris.size() == 1) {
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, sharedUris.get(0));
        } else {
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedUris);
        }
        share.setType("image/*");
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        share.setComponent(comp);
        startActivity(Intent.createChooser(share, "分享图片"));

        finish();
    }

    /**
     * Counts each URL as pending just before requesting it. A loaded file goes to
     * saveImageToGallery, which reports its own outcome; a failed load reports one failure
     * directly.
     */
    private void downloadImages(List<String> selectedUrls) {
        for (String imagePath: selectedUrls) {
            updateProgress(true, false);
            ImageLoader.loadFile(this, imagePath, new SimpleTarget<File>(
            ) {
                @Override
                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                    saveImageToGallery(file);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    updateProgress(false, false);
                }
            });
        }
    }

    /**
     * Copies the Glide file into the storage directory under its name plus .png, replacing an
     * earlier copy, asks the media scanner to index it and records its URI. It then calls
     * updateProgress with success, or with failure on an IOException.
     */
    private void saveImageToGallery(final File file) {
        executor.execute(new Runnable(
        ) {
            @Override
            public void run() {
                File cacheDir = CacheUtils.getStorageDir(null, 0);

                FileInputStream fis = null;
                FileOutputStream fos = null;
                File fileNew;
                try {
                    fis = new FileInputStream(file);

                    fileNew = new File(cacheDir, file.getName() + ".png");
                    if (fileNew.exists()) {
                        fileNew.delete();
                    }

                    fos = new FileOutputStream(fileNew);
                    // Copies in 1 KB chunks, flushing after each write, until read returns -1 at
                    // end of file.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(fileNew);
                    intent.setData(uri);
                    // Worker threads add to this list under its own lock. Entries are added in
                    // completion order, not selection order.
                    synchronized (sharedUris) {
                        sharedUris.add(uri);
                    }
                    sendBroadcast(intent);

                    // Reached only after the URI is in sharedUris, so the last download to finish
                    // sees every saved file when it checks the list.
                    updateProgress(false, true);
                } catch (IOException e) {
                    updateProgress(false, false);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads one URL into a CacheUtils storage directory, naming the file from the last slash
     * onward, slash included; a URL with no slash uses the whole string. On success the file is
     * found by joining the directory path and that name as plain strings, e.g. .../a/pic.jpg
     * becomes dir + "/pic.jpg".
     */
    private void downloadAndShare(String imagePath) {
        final File cacheDir = CacheUtils.getStorageDir(null, 4);
        int index;
        if ((index = imagePath.lastIndexOf("/")) == -1) {
            index = 0;
        }
        final String fileName = imagePath.substring(index);

        RequestManager manager = new RequestManager(this);
        manager.new RequestBuilder(1003, imagePath)
               .downloadDir(cacheDir.getAbsolutePath()).fileName(fileName).execute(new ResponseHandler<String>(
        ) {
            @Override
            public void onSuccess(BaseResult<String> result) {
                sharedUris.add(Uri.fromFile(new File(cacheDir.getAbsolutePath() + fileName)));
                shareImages();
            }

            @Override
            public void onError(BaseResult<String> result) {
                // On failure the loading state set in onClick is cleared.
                setLoading(false);
                MessageUtils.showToast("失败，请重试");
            }

            @Override
            public void onProgress(int currentLen, long progress) {
                super.onProgress(currentLen, progress);
            }
        });
    }

    // Counts pending downloads; shares or reports failure once none are left.
    private synchronized void updateProgress(boolean add, boolean isSuccess) {
        if (add) {
            pendingCount++;
        } else {
            pendingCount--;
            if (!isSuccess) {
                failedCount++;
            }
        }

        // At zero the failure count is read and reset, so the next batch starts clean. For three
        // downloads with one failure, the toast shows and the two saved files are still shared.
        // Loading is cleared here only when nothing was saved, since shareImages clears it
        // otherwise.
        if (pendingCount == 0) {
            final boolean anyFailed = failedCount > 0;
            failedCount = 0;
            final boolean anySaved;
            synchronized (sharedUris) {
                anySaved = !sharedUris.isEmpty();
            }
            // UI work is posted to the main looper because this method can run on the executor
            // thread that finished a copy.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (anyFailed) {
                        MessageUtils.showToast("失败，请重试");
                    }
                    if (!anySaved) {
                        setLoading(false);
                    }
                }
            });
            if (anySaved) {
                shareImages();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
