/*
 * Runs a foreground service that downloads an APK from the URL in the start intent into the
 * directory also given there, shows download progress in one notification, and opens the package
 * installer when progress reaches 100. onStartCommand builds the notification, starts the request
 * through RequestManager with this service as its callback, and then promotes the service to the
 * foreground. The request callbacks (requestBefore, onProgress, onError) all update the same
 * builder and notification id, so the notification manager and builder must exist before the
 * request starts. The service stops itself after opening the installer or after a failed download.
 */
package cn.zalvito.shop.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

/**
 * Downloads the APK in the foreground and installs it when done.
 */
public class DownLoadServices extends Service implements RequestCallback {

    /**
     * Notification id shared by startForeground and every notify call, so each start, progress or
     * failure update replaces the one notification instead of adding new ones.
     */
    private int Id = 1;
    /**
     * Used as the channel id on Android O and later.
     */
    private String CHANNEL_NAME = "channel_name";
    private Notification.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Created once and reused if the service receives further start commands.
     */
    private RequestManager novate;
    private String loadUrl;
    private String filePath;
    /**
     * The entry point for any Android service.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A null intent can arrive when the system restarts the service; with no URL or path there
        // is nothing to download, so it stops at once and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        loadUrl = intent.getStringExtra("down_load_url");
        filePath = intent.getStringExtra("filepath");
        // The notification is built before downApk because the request's callbacks write to
        // builder and notificationManager; startForeground then shows it under Id 1.
        initNotification();
        downApk();
        startForeground(Id,builder.getNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotification(){
        if(notificationManager == null){
            notificationManager = (NotificationManager) HMApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
        }
        // The builder is set up only once, so a later start command keeps the first title, icon
        // and channel.
        if(builder == null){
            // initChannel assigns builder and calls notificationManager, so it must run after the
            // manager is fetched above.
            initChannel();
            builder.setContentTitle(getResources().getString(R.string.download_content));
            builder.setContentText(getResources().getString(R.string.download_apk));
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setSmallIcon(R.mipmap.icon_logo);
            builder.setTicker(getResources().getString(R.string.download_text));
        }

    }

    @SuppressLint("WrongConstant")
    private void initChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_NAME, "ChannelId", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(HMApp.getInstance(),CHANNEL_NAME);
        }else{
            builder = new Notification.Builder(HMApp.getInstance());
        }
    }

    private void downApk(){
        if(novate == null){
            novate = new RequestManager(this);
        }
        // Request tag 1003; the file is saved as the package name plus .apk inside the filePath
        // directory, the same name installApk looks for.
        novate.new RequestBuilder(1003, loadUrl)
                .downloadDir(new File(filePath).getAbsolutePath())
                .fileName(getPackageName() + ".apk").execute(new ResponseHandler<String>() {

            // Nothing happens here; installation is triggered from onProgress once progress equals
            // 100.
            @Override
            public void onSuccess(BaseResult<String> response) {

            }

            @Override
            public void onError(BaseResult<String> response) {
                MessageUtils.showToast(response.getError());
                // Posting under the same Id turns the progress notification into a failure notice
                // before the service stops.
                builder.setContentText(getResources().getString(R.string.download_failed));
                Notification notification = builder.build();
                notificationManager.notify(Id, notification);
                VdsAgent.onNotify(notificationManager, Id, notification);
                stopSelf();
            }


            @Override
            public void onProgress(int progress, long total) {
                super.onProgress(progress, total);
                showNotification(progress);
            }
        });
    }

    /**
     * Treats progress as a percentage: for example 42 draws the bar at 42 of 100 with the
     * downloading text. Only the exact value 100 clears the app's notifications, opens the
     * installer for the saved file and stops the service.
     */
    private void showNotification(int progress) {
        show(progress,getResources().getString(R.string.downloading));
        if (progress == 100) {
            notificationManager.cancelAll();
            installApk(new File(filePath), this);
            stopSelf();
        }
    }

    private void show(int progress,String content){
        // Determinate bar with a maximum of 100; each call rebuilds the notification and reposts
        // it under the same Id.
        builder.setProgress(100, progress, false);
        builder.setContentText(content);
        Notification notification = builder.build();
        notificationManager.notify(Id, notification);
        VdsAgent.onNotify(notificationManager, Id, notification);
    }

    @Override
    public void requestBefore(String tag) {
        // Resets the bar to 0 with the preparing text before the request begins.
        show(0,getResources().getString(R.string.download_resources));
    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }
    /**
     * Treats file as the download directory and opens the package-named .apk inside it with the
     * system installer.
     */
    public void installApk(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // 执行动作
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(this, "com.example.provider", new File(file,getPackageName() + ".apk"));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(file,getPackageName() + ".apk")),"application/vnd.android.package-archive");
            // 执行的数据类型
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Both branches set FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity
        // context such as this service requires.
        context.startActivity(intent);
    }
}
