/*
 * Runs app startup work on the IntentService worker thread. It installs a process-wide crash
 * handler, initializes Enums, and loads or creates a persistent device UUID in AppConfig. It also
 * stores a status-bar value chosen by Android version and brand. start queues the work and
 * onHandleIntent performs it.
 */
package cn.zalvito.shop.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.CrashHandler;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import java.util.UUID;

public class InitAppService extends IntentService {

    public InitAppService() {
        super("InitAppService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitAppService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        HMApp app = HMApp.getInstance();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(app)); // 全局异常都捕获

        Enums.init(getApplicationContext());

        // A blank stored UUID means a first run: a random UUID is generated and saved, and
        // deviceTokenValue is left unchanged. Otherwise both the token and the UUID are read back.
        String uuid = SpUtils.getString(app, "DEVICE_UUID");
        if (StringUtils.isBlank(uuid)) {
            AppConfig.deviceUuidValue = UUID.randomUUID().toString();
            SpUtils.putString(app, "DEVICE_UUID", AppConfig.deviceUuidValue);
        } else {
            AppConfig.deviceTokenValue = SpUtils.getString(app, "DEVICE_TOKEN");
            AppConfig.deviceUuidValue = SpUtils.getString(app, "DEVICE_UUID");

        }

        String brand = Build.BRAND; // 手机品牌
        LogUtils.log("brand.....   " + brand);
        // API 23 and up always stores 68. API 19–22 stores 68 only when the brand is exactly
        // "Meizu" or "Xiaomi" (case-sensitive). Every other case stores 48.
        if (Build.VERSION.SDK_INT >= 23) {  //android 6.0以上的版本
            SpUtils.putInt(app, "status bar", 68);
        } else if (Build.VERSION.SDK_INT >= 19 && ((brand.equals("Meizu") || brand.equals("Xiaomi")))) {   //魅族、小米
            SpUtils.putInt(app, "status bar", 68);
        } else {
            SpUtils.putInt(app, "status bar", 48);
        }
    }
}
