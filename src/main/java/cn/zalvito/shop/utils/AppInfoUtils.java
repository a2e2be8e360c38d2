/*
 * Reports this build's version from AppConfig constants and asks the system whether given packages
 * are installed or a given service class is running.
 */
package cn.zalvito.shop.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

import cn.zalvito.shop.AppConfig;

/**
 * Version of this build and checks on other installed apps and running services.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static int getVersionCode() {
        return AppConfig.VERSION_CODE;
    }

    /**
     * Same as getVersionCode.
     */
    public static int getVersion() {
        return getVersionCode();
    }

    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        // A missing ActivityManager and a null service list both count as not running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service the system will report; a match needs
        // the full class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // The lookup succeeds only for an installed package; NameNotFoundException is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean[] arePackagesInstalled(Context context, String... packageNames) {
        // Results line up with the arguments by index; passing no names gives an empty array.
        boolean[] installed = new boolean[packageNames.length];
        for (int i = 0; i < packageNames.length; i++) {
            installed[i] = isPackageInstalled(context, packageNames[i]);
        }
        return installed;
    }
}
