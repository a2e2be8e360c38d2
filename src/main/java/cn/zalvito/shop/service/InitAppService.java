package cn.zalvito.shop.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.app.c;
import cn.zalvito.shop.app.e;
import cn.zalvito.shop.e.j;
import cn.zalvito.shop.e.n;
import cn.zalvito.shop.e.r;
import cn.zalvito.shop.e.w;

import java.util.UUID;

/**
 * Runs one-time app setup on IntentService's worker thread, so it stays off the main thread and
 * the service stops itself after each start request.
 */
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
        HMApp app = HMApp.a();
        // Installed here, so any crash before this line is not caught by it.
        Thread.setDefaultUncaughtExceptionHandler(new j(app)); // 全局异常都捕获

        e.a(getApplicationContext());

        String uuid = r.a(app, "DEVICE_UUID");
        // No saved DEVICE_UUID means a fresh one is generated and saved; the later else branch
        // reloads both saved values.
        if (w.a(uuid)) {
            c.A = UUID.randomUUID().toString();
            r.a(app, "DEVICE_UUID", c.A);
        } else {
            c.z = r.a(app, "DEVICE_TOKEN");
            c.A = r.a(app, "DEVICE_UUID");

        }

        String brand = Build.BRAND; // 手机品牌
        n.a("brand.....   " + brand);
        // SDK 23 and up, and SDK 19 to 22 on Meizu or Xiaomi, store 68; every other case stores
        // 48.
        if (Build.VERSION.SDK_INT >= 23) {  //android 6.0以上的版本
            r.a(app, "status bar", 68);
        } else if (Build.VERSION.SDK_INT >= 19 && ((brand.equals("Meizu") || brand.equals("Xiaomi")))) {   //魅族、小米
            r.a(app, "status bar", 68);
        } else {
            r.a(app, "status bar", 48);
        }
    }
}
