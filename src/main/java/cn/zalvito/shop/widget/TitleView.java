/*
 * Builds a page header by inflating widget_title into this FrameLayout, then adding a shadow
 * divider and, when the stored "status bar" value differs from 44, a white top view. onMeasure and
 * onLayout place children by id: the content band gets statusBarHeight of height, the divider sits
 * directly below it, and the top view covers the top strip. The measured size is fixed from
 * Enums.screenWidth and the titleHeight computed in the constructor, so both depend on Enums
 * values already being set. The setters configure the left and right buttons and texts, and each
 * visibility change is also reported to VdsAgent.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 页面头部组件，包括一条分隔线<br>
 * 一个返回按键，一个标题，一个右边按键
 */
public class TitleView extends FrameLayout {

    private TextView titleText;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView rightTxt;
    private TextView leftTxt;
    private View dividerLine;
    /**
     * parent Activity of titleView
     */
    private CompereBaseActivity activity;
    private boolean topViewShown;
    private int topViewHeight;
    private int dividerHeight;
    private int titleHeight;
    private int statusBarHeight;

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // activity stays null unless the context is a CompereBaseActivity, in which case the
        // default back button does nothing.
        if (context instanceof CompereBaseActivity)
            activity = (CompereBaseActivity) context;
        // Attaching to this view makes the inflated layout a child, so the findViewById calls
        // below find its views.
        LayoutInflater.from(context).inflate(R.layout.widget_title, this, true);

        titleText = findViewById(R.id.title);
        leftBtn = findViewById(R.id.topLeftBtn);
        rightBtn = findViewById(R.id.topRightBtn);
        rightTxt = findViewById(R.id.topRightTxt);
        leftTxt = findViewById(R.id.topLeftTxt);
        // dividerLine will add to root layout
        dividerLine = new View(context);
        dividerLine.setId(R.id.title_divide_line);
        dividerLine.setBackgroundResource(R.mipmap.top_shadow);
        addView(dividerLine);

        // Widens the back button's touch area by 48 on each side without changing how it looks.
        CommonUtils.expandTouchArea(leftBtn, 48, 48, 48, 48);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (activity != null) activity.finish();
            }
        });
        // The stored value, defaulting to 44, is treated as dp and converted to pixels; it becomes
        // the height of the content band.
        statusBarHeight = CommonUtils.dp2px(context, SpUtils.getInt(context, "status bar", 44));
        // The top view exists only when a value other than the default 44 has been stored under
        // the same key.
        topViewShown = (SpUtils.getInt(context, "status bar", 44) != 44);
        if (topViewShown) {
            View topView = new View(context);
            topView.setId(R.id.title_top_view);
            topView.setBackgroundColor(0xffffffff);
            addView(topView);
            // The system status bar height, later used as the content's top padding so the content
            // clears the top view.
            topViewHeight = CommonUtils.getStatusBarHeight(context);
        }
        // One tenth of Enums.dp100: for dp100 = 300, dividerHeight = 30 and titleHeight =
        // statusBarHeight + 30.
        dividerHeight = (int) (Enums.dp100 * 0.1);
        titleHeight = statusBarHeight + dividerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are matched by id; any other child keeps what super.onMeasure gave it.
        for (int i = 0; i < getChildCount(); i++) {
            switch (getChildAt(i).getId()) {
                case R.id.title_divide_line:
                    getChildAt(i).measure(Enums.screenWidth, dividerHeight);
                case R.id.title_top_view:
                    getChildAt(i).measure(Enums.screenWidth, (int) (Enums.dp100 * 0.2));
                    break;
                case R.id.title_content:
                    // The content fills the title band; its top padding keeps it below the status bar.
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Enums.screenWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
                    break;
                default:
                    break;
            }
        }
        // The incoming specs are ignored. Width is always Enums.screenWidth and height is always
        // titleHeight.
        setMeasuredDimension(Enums.screenWidth, titleHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super positions every child first; the divider and top view are then moved, while the
        // content only gets its padding changed.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            switch (getChildAt(i).getId()) {
                case R.id.title_divide_line:
                    // Places the divider in the rows from statusBarHeight to titleHeight, right
                    // under the content band.
                    getChildAt(i).layout(0, statusBarHeight, Enums.screenWidth, titleHeight);
                    break;
                case R.id.title_top_view:
                    getChildAt(i).layout(0, 0, Enums.screenWidth, (int) (Enums.dp100 * 0.2));
                    break;
                case R.id.title_content:
                    // Without the top view the padding is reset to 0, so content starts at the top
                    // edge.
                    int topPadding = topViewShown ? topViewHeight : 0;
                    getChildAt(i).setPadding(0, topPadding, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    public void setDividerVisible(boolean flag) {
        if (dividerLine != null) {
            // Hidden uses GONE, unlike setRightTxtVisile, which uses INVISIBLE.
            int visibility = flag ? View.VISIBLE : View.GONE;
            dividerLine.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(dividerLine, visibility);
        }
    }

    public void setTitle(String title) {
        // The -1 values skip the background, width and height changes.
        setTitleStyle(title, -1, -1, -1);
    }

    public void setTitleTextSize(String title, int size) {
        setTitleStyle(title, -1, -1, -1);
        // TextView.setTextSize with a single argument takes the size in sp.
        titleText.setTextSize(size);
    }

    /**
     * @param title   标题字符串
     * @param btnBg   背景
     * @param width   标题宽    <=0不设置
     * @param height  标题高   <=0不设置
     */
    public void setTitleStyle(String title, int btnBg, int width, int height) {
        // A blank title keeps the text already shown.
        if (!StringUtils.isBlank(title)) {
            titleText.setText(title);
        }
        if (btnBg > 0)
            titleText.setBackgroundResource(btnBg);
        // The cast requires the title's parent to be a RelativeLayout; width and height are
        // written into the existing params and take effect on the next layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        if (width > 0)
            lp.width = width;
        if (height > 0)
            lp.height = height;
    }

    public void setLeftBtn(String text, int btnBg, View.OnClickListener listener) {
        if (!StringUtils.isBlank(text))
            leftBtn.setText(text);
        if (btnBg > 0)
            leftBtn.setBackgroundResource(btnBg);
        // Replaces the constructor's listener that finished the activity.
        leftBtn.setOnClickListener(listener);
        leftBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(leftBtn, VISIBLE);
    }

    public void setLeftTxt(String txt, View.OnClickListener listener) {
        if (!StringUtils.isBlank(txt)) {
            leftTxt.setText(txt);
        }
        leftTxt.setOnClickListener(listener);
        leftTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(leftTxt, VISIBLE);
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(leftBtn, VISIBLE);
        // Also replaces the default finish-on-click behaviour.
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Returns the button so callers can customise it further.
     */
    public TextView setRightBtn(int btnBg, @Nullable RelativeLayout.LayoutParams params, View.OnClickListener listener) {
        if (btnBg > 0)
            rightBtn.setBackgroundResource(btnBg);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightBtn, VISIBLE);
        if (params != null)
            rightBtn.setLayoutParams(params);
        return rightBtn;
    }

    public void setTopRightTxt(String r) {
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        rightTxt.setText(r);
    }

    public TextView setRightTxtStyle(int btnBg, @Nullable RelativeLayout.LayoutParams params, int textColor) {
        if (btnBg > 0)
            rightTxt.setBackgroundResource(btnBg);
        // textColor is a color resource id; only when it is positive are the 7 by 4 dp padding and
        // the color applied.
        if (textColor > 0) {
            rightTxt.setPadding(CommonUtils.dp2px(activity, 7.0F), CommonUtils.dp2px(activity, 4.0F),
                    CommonUtils.dp2px(activity, 7.0F), CommonUtils.dp2px(activity, 4.0F));
            rightTxt.setTextColor(getResources().getColor(textColor));
        }
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        if (params != null)
            rightTxt.setLayoutParams(params);
        return rightTxt;
    }


    public void setRightTxtListener(String title, View.OnClickListener listener) {
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        rightTxt.setText(title);
        rightTxt.setOnClickListener(listener);
    }

    public void setRightBtnText(String text, View.OnClickListener listener) {
        // Wrap content lets the text decide the button's width.
        rightBtn.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        rightBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightBtn, VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
    }

    public void setRightTxtVisile(boolean flag) {
        // INVISIBLE keeps the view's space in the row, so neighbours do not shift.
        int visibility = flag ? VISIBLE : INVISIBLE;
        rightTxt.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(rightTxt, visibility);
    }

    public void setLeftBtnVisable(int visibility) {
        leftBtn.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(leftBtn, visibility);
    }


    public void hideDivider() {
        dividerLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
    }

    public void setRightBtnTextColor(String title, int color) {
        rightBtn.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightBtn, VISIBLE);
        rightBtn.setText(title);
        rightBtn.setTextColor(color);
    }

    /**
     * The size is in sp; the button is hidden so only this text shows on the right.
     */
    public void setRightTxtWithSize(String title, float size, int color, View.OnClickListener listener) {
        rightTxt.setText(title);
        rightTxt.setTextColor(color);
        rightTxt.setOnClickListener(listener);
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        rightBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(rightBtn, GONE);
        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightIcon(int res, OnClickListener listener) {
        // Text is cleared so the background image is the whole content, drawn as a square 0.44 of
        // Enums.dp100 on each side.
        rightTxt.setText("");
        rightTxt.setWidth((int) (Enums.dp100 * 0.44));
        rightTxt.setHeight((int) (Enums.dp100 * 0.44));
        rightTxt.setBackgroundResource(res);
        rightTxt.setOnClickListener(listener);
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        rightBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(rightBtn, GONE);
    }

    /**
     * Hides both right-hand views, so the next right setter leaves a single item there.
     */
    public void resetRight() {
        rightTxt.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(rightTxt, GONE);
        rightBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(rightBtn, GONE);
    }

    /**
     * color is a color value, not a resource id as in setRightTxtStyle.
     */
    public void setRightTxtColored(String title, int color, View.OnClickListener listener) {
        rightTxt.setText(title);
        rightTxt.setTextColor(color);
        rightTxt.setOnClickListener(listener);
        rightTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(rightTxt, VISIBLE);
        rightBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(rightBtn, GONE);
    }

    public void setLeftTxtColored(String title, int color, View.OnClickListener listener) {
        leftTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(leftTxt, VISIBLE);
        leftTxt.setText(title);
        leftTxt.setTextColor(color);
        leftTxt.setOnClickListener(listener);
        leftTxt.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(leftTxt, VISIBLE);
        // Hides the back button so only the text shows on the left.
        leftBtn.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(leftBtn, GONE);
    }
}
