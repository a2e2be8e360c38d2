/*
 * Checks for an app update through AppConfigApi and shows a VersionUpdateDialog for the outcome.
 * checkUpdate picks a quiet or user-requested check by mode, the API calls back into
 * responseCallback with tag update_version, and showIfDue decides whether a dialog appears. The
 * updateDialog field holds the most recently created dialog, which is the one the later dismiss
 * calls close. State 0 is shown while a user-requested check runs, 1 with the found version, and 2
 * with a message.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AppConfigApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UpdateVersionBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.DateFormatter;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Description:版本更新
 */

public class VersionUpdater implements RequestCallback {
    private String mode;
    private Activity activity;
    private VersionUpdateDialog updateDialog;
    private UpdateVersionBean versionInfo;
    private AppConfigApi requestHelper;

    public VersionUpdater(String mode, Activity activity)
    {
        this.mode = mode;
        this.activity = activity;
    }

    public void checkUpdate()
    {
        // A null mode does nothing; the callbacks later call mode.equals.
        if(null == mode)
            return;
        // Created once and reused, with this object as its callback.
        if(null == requestHelper)
            requestHelper = new AppConfigApi(this);
        switch (mode)
        {
            case "auto":
                requestHelper.checkUpdateQuietly("update_version");
                break;

            case "update_user":
                // In update_user mode showIfDue always passes, so the state-0 dialog opens before
                // the request starts; responseCallback dismisses it.
                showIfDue(activity, 0, "", 2000);
                requestHelper.checkUpdate("update_version", true);
                break;

            // Any other mode sends no request.
            default:
        }
    }

    @Override
    public void requestBefore(String tag) {
    }

    @Override
    public void requestAfter(String tag) {
    }

    @Override
    public void responseCallback(BaseResult baseResult) throws ClassCastException{
        if(baseResult.getTag().equals("update_version")){
            if("success".equals(baseResult.getError()))
            {
                if(mode.equals("update_user")){
                    updateDialog.dismiss();
                }
                versionInfo = ((UpdateVersionBean) baseResult.getData());
                // hasRunningDownloadService is only called for type 1. If the download service is
                // running, it shows its own state-2 notice and the version dialog is skipped.
                if (null != versionInfo && !(versionInfo.getType().equals("1") && hasRunningDownloadService())) {
                    showIfDue(activity, 1, "", 1500);
                }
            }
            else
            {
                // Failures are shown only when the user asked for the check; automatic checks stay
                // silent.
                if(mode.equals("update_user"))
                {
                    updateDialog.dismiss(); //请求超时等错误时, 关闭加载圈圈
                    showIfDue(activity, 2, baseResult.getError(), 1500);
                }
            }
        }
    }

    /**
     * description:检测是否已有下载更新任务
     */
    private boolean hasRunningDownloadService() {
        //检测是否有更新服务在后台运行
        if (AppInfoUtils.isServiceRunning(activity, "cn.zalvito.shop.service.DownLoadServices")) {
            showIfDue(activity, 2, activity.getResources().getString(R.string.backstage_downloading), Integer.MAX_VALUE);
            return true;
        }
        return false;
    }

    /**
     * description:如果满足对话框弹出条件, 则展示对话框
     */
    private void showIfDue(Activity activity, int state, String message, int delay) {
        long lastTime = SpUtils.getLong(activity, "lastTime");
        long currentTime = System.currentTimeMillis();

        // Shows when the stored lastTime is -1, when the version type is 1, when the type is 0 and
        // now falls on the same day as lastTime, or when the user asked; a null versionInfo fails
        // both type clauses.
        if(lastTime == -1
                || versionInfo != null && "1".equals(versionInfo.getType())/*强行更新始终显示*/
                || versionInfo != null && "0".equals(versionInfo.getType()) && DateFormatter.isSameDay(currentTime, lastTime)
                || mode.equals("update_user")){
            showDialog(activity, state, message, delay);
        }
    }

    /**
     * description:弹出一个更新选择对话框
     */
    public void showDialog(Activity activity, int state, String message, long delay) {
        updateDialog = new VersionUpdateDialog(this, activity, versionInfo, message, delay);

        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 更改排布方式
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        // The state is set before show(), and cancelable is turned off after it, so back cannot
        // close the update dialog.
        updateDialog.setState(state);
        updateDialog.show();
        VdsAgent.showDialog((Dialog) updateDialog);
        updateDialog.setCancelable(false);
    }
}
