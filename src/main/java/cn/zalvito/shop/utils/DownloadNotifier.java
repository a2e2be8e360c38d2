/*
 * Shows a system notification that tracks the progress of one file download and reports the
 * outcome to an optional listener. The constructor splits the target file's absolute path into a
 * folder part and a "/name" part. start() checks the notification permission, builds the
 * notification and passes the URL, folder and name to a RequestManager request, whose callbacks
 * drive the bar. Progress and failure callbacks reuse the shared builder and post under
 * notification id 2, so each post replaces the one before it. On success the file is sent to the
 * media scanner before the listener is told, and the callbacks read the listener field only when
 * they run.
 */
package cn.zalvito.shop.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

/**
 * 为下载提供通知栏显示
 */
public class DownloadNotifier {
    private Context context;
    private String url;
    private File file;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private String channelId = "DownloadNotificationHelper";
    private DownloadListener listener;
    /**
     * 以/开头的文件名，含后缀名
     */
    private String fileNameWithSlash;
    /**
     * 文件所在的文件夹路径
     */
    private String dirPath;

    /**
     * 需要传入的文件作为下载文件的名字和路径。<p/>
     * 如"/storage/emulated/0/Download/1.apk"<p/>
     * 则文件名就是 /1.apk<p/>
     * 路径就是 /storage/emulated/0/Download
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public DownloadNotifier(Context context, String url, File file) {
        this.context = context;
        this.url = url;
        this.file = file;
        String absolutePath = file.getAbsolutePath();
        // Splitting at the last slash keeps the slash on the name and drops it from the folder, so
        // joining dirPath and fileNameWithSlash rebuilds the original path.
        this.fileNameWithSlash = absolutePath.substring(absolutePath.lastIndexOf("/"));
        this.dirPath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
    }

    public DownloadNotifier start() {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // The warning is skipped only when Build.BRAND is exactly "samsung", and either way it is
        // only a toast: the download still goes ahead even if notifications are disabled.
        if (!enabled && !"samsung".equals(Build.BRAND)) {
            MessageUtils.showToast("您禁用了通知权限，请前往设置开启通知权限即可查看下载进度");
        }
        // A blank URL ends here with a toast, so no notification is built, builder stays null and
        // the listener is never called.
        if (StringUtils.isBlank(url)) {
            MessageUtils.showToast("下载地址不能空");
        } else {
            createNotification();
            // Posting at 0 first makes the bar appear before the first progress callback arrives.
            updateProgress(0, context.getResources().getString(R.string.download_resources));
            MessageUtils.showToast("开始下载");
            RequestManager sessionManager = new RequestManager(null);
            // The request downloads into dirPath under fileNameWithSlash, so the file ends up at
            // the path of the File passed to the constructor.
            sessionManager.new RequestBuilder(1003, url)

                    .showError(false)
                    .downloadDir(dirPath)
                    .fileName(fileNameWithSlash)
                    .execute(new ResponseHandler<String>() {

                        @Override
                        public void onSuccess(BaseResult<String> result) {
                            // 其次把文件插入到系统图库
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            if (listener != null) {
                                listener.onCompleted(file);
                            }
                        }

                        @Override
                        public void onError(BaseResult<String> result) {
                            // Failure resets the bar to 0 and drops the ongoing and no-clear
                            // flags so the notification can be cleared.
                            if (builder != null) {
                                builder.setProgress(100, 0, false);
                                builder.setContentText("下载失败");
                                Notification notification = builder.build();
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                // Reusing id 2 replaces the progress notification instead of
                                // adding a second one.
                                notificationManager.notify(2, notification);
                                VdsAgent.onNotify((NotificationManager) notificationManager, 2, notification);
                            }
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onProgress(int total, long current) {
                            // The base handler runs first, and then the notification is updated
                            // with the value it received.
                            super.onProgress(total, current);
                            // total is percent
                            updateProgress(total, total == 100 ? "下载完成" : context.getResources().getString(R.string.downloading));
                        }
                    });
        }

        return this;
    }

    /**
     * Lazily creates the manager and builder once, so later calls reuse the same builder and its
     * title, icon and timestamp. Both are created from the application instance rather than the
     * passed context.
     */
    private void createNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) HMApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (builder == null) {
            // Notification channels exist only from API 26. The channel is registered with low
            // importance before the builder is bound to its id.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "ChannelId", NotificationManager.IMPORTANCE_LOW);
                //注册通道
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(HMApp.getInstance(), channelId);
            } else {
                builder = new Notification.Builder(HMApp.getInstance());
            }
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                //设置锁屏上的可见性
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            //设置通知栏的标题
            builder.setContentTitle(context.getResources().getString(R.string.download_content));
            //设置通知栏显示内容
            builder.setContentText("正在下载");
            //设置通知栏优先级
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            //设置通知小ICON
            builder.setSmallIcon(R.mipmap.icon_logo);
            //设置通知的提示文字
            builder.setTicker(context.getResources().getString(R.string.download_text));
            //设置通知的时间
            builder.setWhen(System.currentTimeMillis());
            // Marks the notification as ongoing so it cannot be swiped away while the download
            // runs. updateProgress and onError later override this through the flags field.
            builder.setOngoing(true);
        }
    }

    /**
     * Does nothing until createNotification has set the builder. The maximum is fixed at 100, so
     * progress is read as a percentage.
     */
    private void updateProgress(int progress, String content) {
        if (builder != null) {
            builder.setProgress(100, progress, false);
            builder.setContentText(content);
            Notification notification = builder.build();
            // At 100 the flags are replaced by AUTO_CANCEL alone, which removes the ongoing bit
            // that setOngoing added. Below 100 the ongoing and no-clear bits are ORed onto
            // whatever the builder produced.
            if (progress == 100) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            notificationManager.notify(2, notification);
            VdsAgent.onNotify((NotificationManager) notificationManager, 2, notification);
        }
    }

    /**
     * Returns null until start() has run with a non-blank URL.
     */
    public Notification.Builder getBuilder() {
        return builder;
    }

    /**
     * Returns this so it can be chained with start().
     */
    public DownloadNotifier setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DownloadListener {
        void onFailed();

        void onCompleted(File file);
    }
}
