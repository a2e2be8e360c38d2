/*
 * Draws the floating icon as a transparent RelativeLayout holding a full-size ImageView, plus a
 * small badge dot that is created on first use near the top-right corner and afterwards only
 * switched between visible and gone.
 */
package cn.zalvito.shop.widget.Suspension;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 悬浮框布局
 */

public class SuspensionView extends RelativeLayout {

    //图标
    private ImageView iconView;
    //提示气泡
    private View badgeView;

    public SuspensionView(Context context) {
        super(context);
        setupViews();
    }

    public SuspensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public SuspensionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // An opaque white background followed by alpha 0 leaves a background drawable that is
        // fully transparent.
        setBackgroundColor(Color.argb(255, 255, 255, 255));
        getBackground().setAlpha(0);
        // Lets children draw past their bounds without being cut off.
        setClipChildren(false);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iconView, params);
        iconView.setImageResource(R.mipmap.icon_service_suspension);

        // Has no effect during construction, because the badge does not exist yet.
        hideBadge();
    }

    /**
     * 显示提示气泡
     */
    public void showBadge() {
        // The badge is built only once, sized from the view's current size: a quarter of the width
        // and height, 1/16 of the height from the top and 11/16 of the width from the left. For a
        // 135 px view that gives a 33 px dot at top 8 and left 92.
        if (badgeView == null) {
            badgeView = new View(getContext());
            badgeView.setBackgroundResource(R.drawable.bg_corners_f11f2f_50);
            LayoutParams params = new LayoutParams(getWidth() / 4, getHeight() / 4);
            params.topMargin = getHeight() / 16;
            params.leftMargin = getWidth() * 11 / 16;
            badgeView.setLayoutParams(params);
            addView(badgeView);
        }
        badgeView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(badgeView, VISIBLE);
    }

    /**
     * 隐藏提示气泡
     */
    public void hideBadge() {
        // Does nothing before the first showBadge; GONE also frees the badge's layout space.
        if (badgeView != null) {
            badgeView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(badgeView, GONE);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
