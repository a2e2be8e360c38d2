/*
 * Shows the about page: the version line is filled from AppInfoUtils at creation, while the app
 * name, service phone, WeChat text and the two footer labels arrive later from AboutUsApi through
 * responseCallback. Taps go through one onClick: the update row checks for a new version unless
 * the download service is already running, the phone row dials the loaded number, the top-right
 * button opens a share dialog built on first use, and five quick taps on the version line set
 * AppConfig.debugEnabled.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AboutUsApi;
import cn.zalvito.shop.api.ShareInfoApi2;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.AboutUsBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.AppInfoUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.VersionUpdater;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class AboutUsActivity extends CompereBaseActivity implements View.OnClickListener {

    private TextView appNameView;
    private TextView versionView;
    private RelativeLayout headerLayout;
    private TextView updateView;
    private ShareInfoApi2 shareDialog;

    private TextView phoneView;
    /**
     * Customer service phone from the about_us response; the phone row only gets its click
     * listener in responseCallback, so a tap before the response arrives does nothing.
     */
    private String kfTel;

    private TextView weixinView;
    private TextView copyrightView;
    private TextView beianView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("关于我们");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Enums.dp100 * 0.35),
                (int) (Enums.dp100 * 0.44));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        appNameView = (TextView) findViewById(R.id.app_name);
        versionView = (TextView) findViewById(R.id.app_version);
        phoneView = (TextView) findViewById(R.id.phone);
        weixinView = (TextView) findViewById(R.id.weixin);
        updateView = (TextView) findViewById(R.id.update);
        updateView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        copyrightView = (TextView) findViewById(R.id.label_1);
        beianView = (TextView) findViewById(R.id.label_2);
        // The version_info format string receives the version name first and the version code
        // second.
        String info = String.format(getString(R.string.version_info), AppInfoUtils.getVersionName(),
                AppInfoUtils.getVersionCode());
        versionView.setText(info);

        // responseCallback uses this tag to recognize the answer to this request.
        new AboutUsApi(this).loadAboutUs("about_us");
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Any error text other than "success" is shown as a toast, whatever the tag of the
        // response.
        if (result.getError().equals("success")) {
            if (result.getTag().equals("about_us")) {
                AboutUsBean aboutUsBean = (AboutUsBean) result.getData();
                kfTel = aboutUsBean.getKf_tel();
                phoneView.setText(kfTel);
                phoneView.setOnClickListener(this);
                weixinView.setText(aboutUsBean.getWeixin());
                copyrightView.setText(aboutUsBean.getCopyright());
                beianView.setText(aboutUsBean.getBeian());
                appNameView.setText(aboutUsBean.getName());
            } else if (result.getTag().equals("share_info4")) {
            }
        } else {
            MessageUtils.showToast(result.getError());
        }
    }

    /**
     * Sliding window of the last five tap times on the version line, oldest at index 0; it starts
     * as zeros, and since uptimeMillis counts from boot those zeros can only pass the check within
     * the first second of uptime.
     */
    long[] clickTimes = new long[5];
    static final int CLICK_COUNT_THRESHOLD = 5;
    static final long CLICK_INTERVAL_MS = 1000L;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.update://检查更新

                checkUpdate();
                break;
            case R.id.app_version:
                // five taps within CLICK_INTERVAL_MS switch the flag on
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at uptime 5000, 5200, 5400, 5600 and 5800 leave clickTimes[0] at
                // 5000, which is at least 5800 - 1000 = 4800, so the flag is set; had the first
                // tap been at 4700 the check fails and later taps keep shifting the window.
                if (clickTimes[0] >= SystemClock.uptimeMillis() - CLICK_INTERVAL_MS) {
                    // A fresh zeroed window means a whole new run of five fast taps is needed
                    // before the check can pass again.
                    clickTimes = new long[CLICK_COUNT_THRESHOLD];
                    AppConfig.debugEnabled = true;
                }
                break;
            case R.id.topRightBtn://分享
                // The share dialog is built once with shareType "4" and then reused; every tap
                // asks it to load the share info again.
                if (shareDialog == null) {
                    HashMap<String, String> ope = new HashMap<>();
                    ope.put("shareType", "4");
                    shareDialog = new ShareInfoApi2(this, ope);
                }
                shareDialog.loadShareInfo();
                break;
            case R.id.phone:
                MessageUtils.callPhone(this, kfTel);
                break;
        }
    }

    private void checkUpdate() {
        // The running service is found by its fully qualified class name, so this string has to
        // match that class if it is ever moved or renamed.
        boolean isServiceRunning = AppInfoUtils.isServiceRunning(AboutUsActivity.this, "cn.zalvito.shop.service.DownLoadServices");
        if (isServiceRunning) {
            MessageUtils.showToast("后台下载中....");
        } else {
            // If no download is in progress, VersionUpdater runs the version check under the
            // "update_user" tag.
            VersionUpdater versionUpdater = new VersionUpdater("update_user", this);
            versionUpdater.checkUpdate();
        }
    }

}
