/*
 * Shows a full-width popup pinned to the bottom of the activity after goods are put on or taken
 * off the shelf. The constructor builds the view and setNumberText colours the count. showAnimated
 * slides the panel up, shows a toast chosen by type, and starts a Timer that closes the popup
 * after DISPLAY_DURATION milliseconds. dismiss cancels that timer, so closing the popup early does
 * not leave a scheduled task behind.
 */
package cn.zalvito.shop.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ShopActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Timer;
import java.util.TimerTask;

public class ShelfStatusPopup extends PopupWindow implements View.OnClickListener {
    /**
     * The two accepted type values; any other value makes showAnimated skip the toast.
     */
    public static final int TYPE_UP = 100;
    public static final int TYPE_DOWN = 200;

    private Activity activity;
    private LinearLayout shelvesLayout;
    private View closeButton, settingButton;
    private TextView goodsNumberView;
    private String numberText;
    private int type;
    /**
     * When false, the settings button stays clickable but does nothing.
     */
    private boolean settingEnabled = true;
    private Timer dismissTimer;
    /**
     * Milliseconds before the popup closes itself.
     */
    private static final int DISPLAY_DURATION = 2000;


    public ShelfStatusPopup(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        initView();
    }

    public ShelfStatusPopup setNumberText(String numberText) {
        // Null, empty, or the literal text "null" (in any case) leave the current text unchanged.
        if (numberText != null && !numberText.equalsIgnoreCase("null") && !numberText.equals("")) {
            this.numberText = numberText;
            Spannable wordtoSpan = new SpannableStringBuilder(numberText);
            // Colours every character but the last one: for "15 items" the span covers "15 item"
            // and leaves the final "s" plain. A one-character text gets an empty span.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xf1, 0x1f, 0x2f)), 0, numberText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumberView.setText(wordtoSpan);
        }
        return this;
    }

    private void initView() {
        View contentView = View.inflate(activity, R.layout.widget_up_down_shelves, null);
        closeButton = contentView.findViewById(R.id.shelves_close);
        goodsNumberView = contentView.findViewById(R.id.goods_number);
        settingButton = contentView.findViewById(R.id.goods_Setting);
        shelvesLayout = contentView.findViewById(R.id.shelves_linear);
        closeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        setContentView(contentView);
        // The width equals the screen width in pixels, and the height of 90 dp matches the slide
        // distance used in showAnimated.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels);
        setHeight(CommonUtils.dp2px(activity, 90));
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable());
    }

    public ShelfStatusPopup setSettingEnabled(boolean settingEnabled) {
        this.settingEnabled = settingEnabled;
        return this;
    }

    public void showAnimated() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        VdsAgent.showAtLocation((PopupWindow) this, activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        AnimationSet animationSet = new AnimationSet(false);
        // The panel starts 90 dp below its resting place, the popup's full height, and slides up
        // over 300 ms; setFillAfter keeps it at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, CommonUtils.dp2px(activity, 90), 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(300);
        shelvesLayout.startAnimation(animationSet);
        switch (type) {
            case TYPE_DOWN:
                MessageUtils.showToast("下架成功");
                break;
            case TYPE_UP:
                MessageUtils.showToast("上架成功");
                break;
        }
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so the dismissal hops to the UI
                // thread through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }, DISPLAY_DURATION);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.shelves_close:
                dismiss();
                break;
            case R.id.goods_Setting:
                if (settingEnabled) {
                    activity.startActivity(new Intent(activity, ShopActivity.class));
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Cancelling and clearing the timer first discards any scheduled auto-close once the popup
        // is closed by other means.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        super.dismiss();
    }

}
