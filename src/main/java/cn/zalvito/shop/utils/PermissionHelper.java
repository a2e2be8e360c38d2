/*
 * Checks and requests runtime permissions for a CompereBaseActivity and reports results through
 * that activity's callbacks. requestPermissions chooses a path from the platform level and the
 * current grants. Below API 23 it reports success directly. When every permission is already held,
 * it builds a granted result itself. Otherwise it asks the system, optionally after an explanatory
 * dialog. The dialog helpers and settings openers send the user to a settings screen when
 * permissions were refused, and openAppSettings starts that screen with REQUEST_CODE_SETTINGS so
 * the activity can recheck when the user returns.
 */
package cn.zalvito.shop.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionHelper {
    /**
     * The activity serves as the Context for permission checks and dialogs, and it also receives
     * every permission callback.
     */
    private CompereBaseActivity activity;

    // 权限设置页的请求码
    public static int REQUEST_CODE_SETTINGS = 100;

    public PermissionHelper(CompereBaseActivity activity) {
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean[] checkPermissions(String... permissions) {
        // Slots default to false, so only granted positions are marked true. The array has the
        // same order as the permissions argument.
        boolean[] permissionsGranted = new boolean[permissions.length];
        for(int d = 0; d < permissions.length; ++d) {
            if (this.hasPermission(permissions[d])) {
                permissionsGranted[d] = true;
            }
        }
        return permissionsGranted;
    }

    /**
     * 判断权限列表是否全部被授权
     */
    public boolean allPermissionsGranted(String... permissions) {
        // Stops at the first missing permission. An empty argument list counts as all granted.
        for (int p = 0; p < permissions.length; ++p) {
            if (!this.hasPermission(permissions[p]))
                return false;
        }
        return true;
    }

    /**
     * @param cancelable 是否可以在提示框中点取消,取消后显示权限提示
     * @param needTip 是否在申请权限前弹出提示框,否则直接申请
     * @param message 提示框内容,为null时使用默认提示
     * @param permissions 需要申请的权限数组
     * @param requestCode 权限请求码(会从回调onRequestPermissionsResult中返回)
     */
    public void requestPermissions(final boolean cancelable, final boolean needTip,
                                   @Nullable String message,
                                   final int requestCode, final String... permissions) {
        // Before API 23 permissions are granted at install time, so success is reported without
        // asking. With exactly one permission, both onPermissionGranted and onPermissionsGranted
        // run, so the activity gets two callbacks for one request.
        if (Build.VERSION.SDK_INT < 23) {
            if(permissions.length == 1){
                this.activity.onPermissionGranted(requestCode, permissions[0]);
            }
            this.activity.onPermissionsGranted(requestCode, permissions);
        }else if(this.allPermissionsGranted(permissions)) {
            // An all-GRANTED array lets the activity handle this case through the same
            // onRequestPermissionsResult path as a real system answer.
            int[] grantResults = new int[permissions.length];
            for(int x = 0; x < grantResults.length; ++x) {
                grantResults[x] = PackageManager.PERMISSION_GRANTED;
            }
            this.activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else {
            // cancelable matters only in this branch. When it is false, the negative button gets a
            // null listener. When it is true, pressing cancel shows the default permission tip.
            if (needTip) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity).create()
                        .setTitle(message == null ? "程序需要申请权限，请选择同意。如拒绝某些权限程序运行时可能会出错。" : message)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                // VdsAgent.onClick is the analytics hook that starts each click
                                // listener in this class.
                                VdsAgent.onClick(this, v);
                                // The grants are checked again at click time, because they can
                                // change while the dialog is open.
                                if(!PermissionHelper.this.allPermissionsGranted(permissions)) {
                                    // 请求权限
                                    ActivityCompat.requestPermissions(PermissionHelper.this.activity, permissions, requestCode);
                                }
                            }
                        })
                        .setNegativeButton("取消", cancelable ? new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                PermissionHelper.this.showPermissionTip(null);
                            }
                        } : null);
                dialog.show();
            } else {
                if(!this.allPermissionsGranted(permissions)) {
                    // 请求权限
                    ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
                }
            }
        }
    }

    public void requestPermissionsDefault(@Nullable String message, int requestCode, String... permissions) {
        // The default form is not cancelable and always shows the tip dialog before asking.
        this.requestPermissions(false, true, message, requestCode, permissions);
    }

    public void showPermissionTip(@Nullable String tip) {
        // This listener only reports the click to analytics and takes no other action.
        this.showPermissionDialog(tip, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    public void showPermissionDialog(@Nullable String tip, View.OnClickListener listener) {
        // Not cancelable, so the single positive button is the way out. A null tip uses the
        // built-in text.
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity).create()
                .setTitle(tip == null ? "应用程序无法获得此功能所需权限，如需要使用此功能，请前往设置开启应用权限。" : tip)
                .setPositiveButton("确定", listener)
                .setCancelable(false);
        dialog.show();
    }

    public void showSettingsDialog(@Nullable String tip, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // A non-null okListener replaces the default settings navigation. cancelListener is passed
        // through as given, null included.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity).create()
                .setTitle(tip == null ? "您尚未开通惠买访问权限" : tip)
                .setPositiveButton("去设置", okListener == null ? new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Compares the exact manufacturer string. The one listed value gets the
                        // vendor permission editor, and every other value gets the standard app
                        // details screen.
                        switch (Build.MANUFACTURER) {
                            case "Xiaomi":
                                openMiuiPermissionSettings();
                                break;
                            default:
                                openAppSettings();
                                break;
                        }
                    }
                } : okListener)
                .setNegativeButton("取消", cancelListener);
        dialog.show();
    }

    public void openAppSettings() {
        // The "package:" URI targets this app's details page. Starting it for a result with
        // REQUEST_CODE_SETTINGS lets the activity react when the user comes back.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    public void openMiuiPermissionSettings() {
        Intent intent = null;
        // The branch is chosen by the version name read from the system property. A null result
        // (read failed) or any unlisted value goes to openAppSettings.
        String version = getMiuiVersion();

        if ("V5".equals(version)) {
            // 系统设置-> 程序管理-->权限管理
            Uri packageUri = Uri.parse("package:" + activity.getApplicationInfo().packageName);
            // V5 opens the standard details screen but through startActivity, so unlike the
            // fallback it sends no result under REQUEST_CODE_SETTINGS.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        } else if ("V6".equals(version) || "V7".equals(version)) {
            // 权限管理 - 应用权限管理
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // V6 and V7 share this editor activity. V8 below uses a different class in the same
            // package. Both branches pass the package name as "extra_pkgname".
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else if ("V8".equals(version)) {
            // MIUI 8
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else { // 其他版本或不是MIUI
            openAppSettings();
            return;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 获取小米MIUI系统的版本号 V6 V7 V8 V9...
     *
     * @return 版本号, 读取失败时返回null
     */
    public String getMiuiVersion() {
        String properties = "getprop ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec(properties);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is returned. If the command prints nothing, readLine
            // returns null.
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            // Only IOException is caught, so a failure to start or read the command returns null.
            return null;
        } finally {
            // A failure while closing is ignored, because the return value is already decided.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // 什么都不需要做的
                }
            }
        }
    }
}
