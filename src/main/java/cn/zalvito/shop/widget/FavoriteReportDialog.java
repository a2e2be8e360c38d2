/*
 * Bottom-anchored dialog with three actions for one material: toggle collection, report it, or
 * close. Callers must call setMaterial before the dialog is first shown, because onCreate reads
 * collectState only once to pick the toggle label; later calls change what onClick reports and
 * sends, but not the label. A toggle click passes the opposite state string to the
 * CollectListener, a report click opens ReportActivity with the material id, and each of the three
 * actions dismisses the dialog.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ReportActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Describe: 收藏对话框
 */

public class FavoriteReportDialog extends BottomAlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private TextView collectView, reportView, closeView;
    private CollectListener listener;
    private String collectState, materialId;

    public FavoriteReportDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * 设置收藏信息
     *
     * @param collectState 收藏状态
     * @param materialId   素材id
     */
    public void setMaterial(String collectState, String materialId) {
        this.collectState = collectState;
        this.materialId = materialId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dialog);
        collectView = (TextView) findViewById(R.id.collect);
        reportView = (TextView) findViewById(R.id.report);
        closeView = (TextView) findViewById(R.id.close);

        // Only a state of exactly "0" shows the uncollect label; null or any other string shows
        // the collect label, so an unset state reads as not collected.
        if ("0".equals(collectState)) {
            collectView.setText("取消收藏");
        } else {
            collectView.setText("收藏");
        }

        // Pins the window to the bottom of the screen at full opacity.
        setWindowLayout();
        collectView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void setWindowLayout() {
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.collect:
                // The reported value is the inverse of the current one: "0" yields "1", and
                // anything else, null included, yields "0". collectState is not updated here and
                // stays as set until setMaterial is called again; with no listener the click only
                // dismisses.
                if ("0".equals(collectState)) {
                    if (listener != null) {
                        listener.onCollectChanged("1");
                    }
                } else {
                    if (listener != null) {
                        listener.onCollectChanged("0");
                    }
                }
                dismiss();
                break;
            case R.id.report:
                // Starts ReportActivity from the constructor's context, with the material id under
                // the key materialId; the id is null if setMaterial was never called.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("materialId", materialId);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    /**
     * Receives the requested new collect state, "1" or "0", before the dialog dismisses.
     */
    public interface CollectListener {
        void onCollectChanged(String collectState);
    }
}
