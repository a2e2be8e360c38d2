/*
 * Update dialog whose visible section is chosen by an int state, which must be set with setState
 * before the dialog is shown. State 0 spins a loader, state 1 lists the release notes with confirm
 * and cancel, and state 2 shows an error text and closes itself after timeoutMillis. Confirm
 * starts DownLoadServices with the URL and a storage directory and stores -1 under "lastTime". For
 * type "1", confirm also opens a second dialog in state 2 whose timeout is Integer.MAX_VALUE.
 * Cancel for type "1" calls ActivityTracker's finishAllAndKill; otherwise it stores the current
 * time under "lastTime" and closes.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.UpdateVersionBean;
import cn.zalvito.shop.service.DownLoadServices;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView confirmButton, cancelButton;
    private LinearLayout customLayout, beforeCheckingLayout, checkingLayout;
    private UpdateVersionBean versionBean;
    private Activity activity;
    private RelativeLayout afterCheckingLayout;
    private CheckUpdate loadingView;
    /**
     * Defaults to 0, so without a setState call the spinning loader is shown.
     */
    private int state;
    private TextView errorText;
    private String errorMessage;
    /**
     * Length of the state-2 countdown; the value Integer.MAX_VALUE also reveals
     * loadingProcessLayout.
     */
    private long timeoutMillis;
    /**
     * Created on first use in state 1 and only appended to afterwards.
     */
    private StringBuffer messageBuffer;
    private FrameLayout loadingProcessLayout;
    private RequestCallback owner;
    private TextView versionMsgView;

    public VersionUpdateDialog(RequestCallback owner, @NonNull Activity context, UpdateVersionBean versionBean,
                               String errorMessage, long timeoutMillis) {
        super(context, R.style.dialog);
        this.versionBean = versionBean;
        this.activity = context;
        setCanceledOnTouchOutside(false);
        this.errorMessage = errorMessage;
        this.timeoutMillis = timeoutMillis;
        this.owner = owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_customer);
        bindViews();
        // Must follow bindViews, since every state reads the bound views.
        showState(state);
        // The content is sized to four fifths of the screen width; a 1080 px screen gives 864 px.
        double widthScale = 4.0 / 5.0;
        int width = (int) (CommonUtils.getScreenWidth(activity) * widthScale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        customLayout.setLayoutParams(params);
    }

    private void showState(int state) {
        switch (state) {
            case 0:
                beforeCheckingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(beforeCheckingLayout, View.VISIBLE);
                // Pivot type 1 with 0.5 turns the loader around its own centre, one full turn
                // every 100 ms, repeating without end.
                Animation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(false);
                animation.setDuration(100);
                animation.setInterpolator(new LinearInterpolator());
                loadingView.startAnimation(animation);
                break;
            case 1:
                // Type "1" hides cancel so the user can only confirm; any other type, null
                // included, shows it.
                if ("1".equals(versionBean.getType())) {
                    cancelButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(cancelButton, View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(cancelButton, View.VISIBLE);
                }
                checkingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(checkingLayout, View.VISIBLE);
                String message = versionBean.getMessage();
                // The message is split on semicolons and each piece goes on its own line, so "a;b"
                // becomes "a\nb\n".
                String[] msgs = message.split(";");
                if (messageBuffer == null) {
                    messageBuffer = new StringBuffer();
                }
                for (int i = 0; i < msgs.length; i++) {
                    messageBuffer.append(msgs[i]).append("\n");
                }
                versionMsgView.setText(messageBuffer.toString());

                break;
            case 2:
                afterCheckingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(afterCheckingLayout, View.VISIBLE);
                errorText.setText(errorMessage);
                // 2147483647L is Integer.MAX_VALUE; only that exact timeout shows the progress
                // layout, and it is the value onClick passes for the follow-up dialog.
                if (timeoutMillis == 2147483647L) {
                    loadingProcessLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(loadingProcessLayout, View.VISIBLE);
                }
                // Ticks each second but ignores them; onFinish dismisses the dialog when the
                // timeout ends, which for Integer.MAX_VALUE milliseconds is about 24.8 days.
                CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, 1000) {

                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                };
                countDownTimer.start();
                break;
        }
    }

    private void bindViews() {
        beforeCheckingLayout = (LinearLayout) findViewById(R.id.before_checking);
        checkingLayout = (LinearLayout) findViewById(R.id.checking);
        afterCheckingLayout = (RelativeLayout) findViewById(R.id.after_checking);
        loadingView = (CheckUpdate) findViewById(R.id.before_checking_loading);
        errorText = (TextView) findViewById(R.id.error_tv);

        customLayout = (LinearLayout) findViewById(R.id.update_dialog_cust);
        versionMsgView = (TextView) findViewById(R.id.tv_version_msg);
        cancelButton = (TextView) findViewById(R.id.bu_left);
        confirmButton = (TextView) findViewById(R.id.ll_right_dialog);
        versionMsgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        loadingProcessLayout = (FrameLayout) findViewById(R.id.loading_process);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_right_dialog:
                startDownload();
                dismiss();
                // Stores -1 as the "lastTime" marker, distinct from the millisecond timestamp that
                // cancel writes.
                SpUtils.put(activity, "lastTime", -1L);
                if (versionBean.getType().equals("1")) {
                    // For type "1" a new VersionUpdater shows a state-2 dialog with the
                    // backstage_downloading string and a timeout of Integer.MAX_VALUE, which turns
                    // on the progress layout.
                    VersionUpdater versionUpdater = new VersionUpdater("", activity);
                    versionUpdater.showDialog(activity, 2,
                            activity.getResources().getString(R.string.backstage_downloading), 2147483647L);
                }
                break;
            case R.id.bu_left:
                if (versionBean.getType().equals("1")) {
                    ActivityTracker.getInstance().finishAllAndKill();
                } else {
                    // Records when a non-forced update was declined, in milliseconds.
                    SpUtils.put(activity, "lastTime", System.currentTimeMillis());
                    dismiss();
                }
                break;
        }
    }

    /**
     * Passes the URL and the directory path as extras, and returns without starting anything when
     * getDownloadFile gives null.
     */
    private void startDownload() {
        Intent intent = new Intent(activity, DownLoadServices.class);
        intent.putExtra("down_load_url", versionBean.getUrl());
        File downloadFile = getDownloadFile();
        if (downloadFile == null) {
            return;
        }
        intent.putExtra("filepath", downloadFile.toString());
        // From API 26 on, background service starts are restricted, so startForegroundService is
        // used there.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the storage directory, or null when no SD card is mounted or no directory is found;
     * startDownload then does not start the download.
     */
    public File getDownloadFile() {
        File file = null;
        if ( CacheUtils.isSdcardMounted() ) {
            File dir = CacheUtils.getStorageDir("", 1);
            file = null == dir ? file : dir;
        }
        return file;
    }

}
