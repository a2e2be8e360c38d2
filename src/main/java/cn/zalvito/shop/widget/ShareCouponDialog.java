/*
 * Bottom dialog offering up to two share options for a coupon; each one opens
 * ShareCashCouponActivity with the coupon id and price. setCouponData must be called before
 * show(), because show loops over the stored list. onCreate binds the views and pins the window to
 * the bottom, and show then fills the titles from the beans and makes the matching rows visible. A
 * click on a row passes shareCouponType 1 for the xianshi row or 0 for the yongjiu row, then
 * dismisses.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ShareCashCouponActivity;
import cn.zalvito.shop.bean.ShareCouponTypeBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Describe: 分享优惠券对话框
 */

public class ShareCouponDialog extends BottomAlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private TextView closeView, nowTitleView, nowContentView, foreverTitleView, foreverContentView;
    private LinearLayout foreverLayout, nowLayout;

    private String shareCouponId, shareCouponPrice;
    /**
     * Must be non-null when show() runs; an empty list leaves both rows as the layout defines
     * them.
     */
    private List<ShareCouponTypeBean> coupons;

    public ShareCouponDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void setCouponData(String shareCouponId, String shareCouponPrice, List<ShareCouponTypeBean> coupons) {
        this.shareCouponId = shareCouponId;
        this.shareCouponPrice = shareCouponPrice;
        this.coupons = coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        foreverLayout = (LinearLayout) findViewById(R.id.yongjiu);
        nowLayout = (LinearLayout) findViewById(R.id.xianshi);
        closeView = (TextView) findViewById(R.id.close);
        nowTitleView = (TextView) findViewById(R.id.now_title);
        nowContentView = (TextView) findViewById(R.id.now_content);
        foreverTitleView = (TextView) findViewById(R.id.forever_title);
        foreverContentView = (TextView) findViewById(R.id.forever_content);
        initViews();

        foreverLayout.setOnClickListener(this);
        nowLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Only adjusts the window: bottom gravity and full opacity.
     */
    private void initViews() {
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which binds
        // nowTitleView and the other views that the loop below writes to; before that those fields
        // are null.
        super.show();
        VdsAgent.showDialog((Dialog) this);
        // Beans of type "3" fill the now row, and any other type, null included, fills the forever
        // row. If two beans map to the same row, the later one's name and description overwrite
        // the earlier one's.
        for (ShareCouponTypeBean bean : coupons) {
            if ("3".equals(bean.getType())) {
                nowTitleView.setText(bean.getName());
                nowContentView.setText(bean.getDescribe());
                nowLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(nowLayout, View.VISIBLE);
            } else {
                foreverTitleView.setText(bean.getName());
                foreverContentView.setText(bean.getDescribe());
                foreverLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(foreverLayout, View.VISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.xianshi:
                // shareCouponType is 1 here and 0 for the yongjiu row; the id and price come from
                // setCouponData and are null if it was never called.
                Intent intent = new Intent(context, ShareCashCouponActivity.class);
                intent.putExtra("shareCouponType", 1);
                intent.putExtra("shareCouponId", shareCouponId);
                intent.putExtra("shareCouponPrice", shareCouponPrice);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.yongjiu:
                Intent intent1 = new Intent(context, ShareCashCouponActivity.class);
                intent1.putExtra("shareCouponType", 0);
                intent1.putExtra("shareCouponId", shareCouponId);
                intent1.putExtra("shareCouponPrice", shareCouponPrice);
                context.startActivity(intent1);
                dismiss();
                break;
        }
    }
}
