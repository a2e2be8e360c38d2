/*
 * Fetches the app's startup settings when the service is created and stores the results for the
 * rest of the app. onCreate calls AppConfigApi with the stored address version; the response comes
 * back through responseCallback, which walks the appSetting list, writes values to
 * SharedPreferences through SpUtils, sets AppConfig.memberUrl, may start UpdateAddressService, and
 * downloads the advert image. The downloaded image is cached to a file and passed to a
 * DownloadListener if one was registered.
 */
package cn.zalvito.shop.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import cn.zalvito.shop.api.AppConfigApi;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.SettingBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.json.JsonListParser;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 设置应用启动配置
 *
 */
public class SettingService extends Service implements RequestCallback{

    public final static String TAG = "SettingService";

    /**
     * The application instance, used for the SpUtils writes in responseCallback.
     */
    private Context context;
    private DownloadListener listener;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = HMApp.getInstance();
        // When nothing is stored yet, the blank value falls back to version "3".
        String version = SpUtils.getString(this,"ADDRESS_VERSION");
        new AppConfigApi(this).loadAppSetting(StringUtils.isBlank(version) ? "3" : version);
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void responseCallback(BaseResult result) {
        String tag = result.getTag();
        // Only the app_setting response is handled; results with other tags are ignored.
        if(tag.equals("app_setting")){
            try {
                JSONObject jsonObject = new JSONObject((String) result.getData());
                List<SettingBean> list = JsonListParser.parseList(SettingBean.class,jsonObject.optJSONArray("appSetting"));
                for(SettingBean item: list){
                    // Ids other than 1, 2, 3 and 5 are skipped.
                    switch (item.getId()) {
                        case "1":   //地址
                            // Starts the address update only when status is Y, passing the
                            // setting's version along.
                            if(item.getStatus().equals("Y")){
                                Intent i = new Intent(this,UpdateAddressService.class);
                                i.putExtra("address_version", item.getVersion());
                                // From API 26 a background app cannot start a service with
                                // startService, so startForegroundService is used there.
                                if(Build.VERSION.SDK_INT >= 26){
                                    startForegroundService(i);
                                }else{
                                    startService(i);
                                }
                            }
                            break;
                        case "2":   //是否显示搜索和新用户注册按钮
                            SpUtils.putString(context, "search_open", item.getStatus());
                            SpUtils.putString(context, "new_user", item.getSetting_name()); //新用户注册地址
                            break;
                        case "3":   //客服电话
                            SpUtils.putString(context, "phone", item.getSetting_name());
                            break;
                        case "5":
                            // Held in a static field, so it lasts only for the current process and
                            // is not written to preferences.
                            AppConfig.memberUrl = item.getSetting_name();
                            break;
                    }
                }
                // getString throws JSONException when advert_pic is missing; the catch below then
                // also skips hot_search, while settings already written in the loop stay.
                String url = jsonObject.getString("advert_pic");//广告图片
                // For example, an empty advert_pic stores advert_valid false and no download
                // starts.
                if(!StringUtils.isBlank(url)){
                    SpUtils.putBoolean(context, "advert_valid", true);
                    startDownload(url);
                }else{
                    SpUtils.putBoolean(context, "advert_valid", false);
                }
                SpUtils.putString(context,"hot_search",jsonObject.getString("hotSearchWord"));

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动图片下载
     * @param img_url
     */
    public void startDownload(String img_url){
        LogUtils.debug("TAG", "startDownload() executed");
        if(!StringUtils.isBlank(img_url)){
            ImageLoader.loadBitmap(this, img_url, new ImageLoader.ImageCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // A null bitmap leaves the cache untouched and the listener is not told.
                    if (bitmap != null) {
                        // The bitmap is stored as PNG bytes under this file name.
                        CacheUtils.saveFile("ssgo_advertisement.jpg",
                                ImageUtils.bitmapToPngBytes(bitmap), 3);
                        // Of the listener's methods, only onImageReady is called by this service.
                        if (listener != null) {
                            listener.onImageReady(bitmap);
                        }
                    }
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy() executed");
    }

    /**
     * 设置事件监听接口
     * @param listener
     */
    public void setOnDownloadListener(DownloadListener listener) {
        // Replaces any previous listener; passing null stops the image callback.
        this.listener = listener;
    }

    /**
     * 事件监听接口
     */
    public interface DownloadListener {

        /**
         * 显示下载进度
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 图片下载成功，并更新到显示页面
         * @param bitmap
         */
        void onImageReady(Bitmap bitmap);

        /**
         * 下载失败或下载被取消
         * @param msg
         */
        void onMessage(String msg, String rightBtn);

    }
}
