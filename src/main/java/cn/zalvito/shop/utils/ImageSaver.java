/*
 * Downloads a list of image URLs through ImageLoader and copies each loaded file into a cache
 * folder as "<name>.png", then announces each copy to the media scanner. Copies run on a cached
 * thread pool. Each image's outcome and a final summary are posted to the listener on the main
 * thread. successCount and failCount are shared across threads and changed only inside the
 * synchronized reportResult, which fires onAllDone when their sum reaches the list size. The
 * counters are never reset.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.zalvito.shop.net.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageSaver {
    private Context context;
    private List<String> urls;
    /**
     * Set once at construction, this is the destination folder for every copy.
     */
    private File cacheDir = CacheUtils.getStorageDir(null, 0);
    private ImageSaveListener listener;
    private Handler mainHandler;
    private Executor executor;
    private int successCount;
    private int failCount;


    public ImageSaver(Context context, List<String> list, ImageSaveListener listener) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // 开启线程池
        this.executor = Executors.newCachedThreadPool();
        this.context = context;
        this.urls = list;
        this.listener = listener;
    }

    /**
     * 开始下载网络图片
     */
    public void startDownload() {
        // Every URL is requested at once, so results can arrive in any order and the index tells
        // which entry each one is. With an empty list no callback ever fires, including onAllDone.
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            final String url = urls.get(i);
            ImageLoader.loadFile(context, url, new com.bumptech.glide.request.target.SimpleTarget<File>() {

                @Override
                public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
                    // The copy is handed to the executor so the file IO runs off the load
                    // callback's thread.
                    copyToAlbum(resource, cacheDir, index, url);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load counts toward the total with an empty path, because no file
                    // exists.
                    reportResult(false, index, url, "");
                }
            });
        }
    }

    /**
     * 文件<code>src</code>复制到文件夹<code>destDir</code>,文件命名为file+".png",可重名
     *
     * @param src 源文件
     * @param destDir 目标文件夹
     * @param index 参数返回用
     * @param url 参数返回用
     */
    public void copyToAlbum(final File src, final File destDir, final int index, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The source name gets ".png" appended whatever its format, so a cached file
                // "abc.0" becomes "abc.0.png" in destDir.
                boolean success = CacheUtils.copyFile(src, destDir, src.getName() + ".png");
//                扫描图片
                if (success) {
                    // 其次把文件插入到系统图库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(destDir, src.getName() + ".png"));
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
                // The target path is built either way, but only onSuccess passes it to the
                // listener.
                reportResult(success, index, url, new File(destDir, src.getName() + ".png").getAbsolutePath());
            }
        });
    }

    /**
     * Runs on the copy thread and on whatever thread delivers load failures, so the counters are
     * updated under this object's lock; the sum is compared after each increment.
     */
    private synchronized void reportResult(boolean result, final int index, final String url, final String filePath) {
        if (result) {
            successCount++;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(index, url, filePath);
                }
            });
        } else {
            failCount++;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(index, url);
                }
            });
        }
        // With three URLs, two successes and one failure, the third call sees 3 == 3. Each
        // increment and check happens under the lock, so only one call sees the sum equal the
        // size. onAllDone is posted after that item's own callback, so the main looper delivers it
        // last.
        if (successCount + failCount == urls.size()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAllDone(successCount, failCount);
                }
            });
        }
    }

    /**
     * onSuccess or onFailure is called once per URL on the main thread, and onAllDone is called
     * once after all of them.
     */
    public interface ImageSaveListener {
        void onAllDone(int successCount, int failCount);

        void onFailure(int index, String url);

        void onSuccess(int index, String url, String filePath);

    }
}
