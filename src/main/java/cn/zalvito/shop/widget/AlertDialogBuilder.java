/*
 * Builds and shows a centred dialog from the widget_alertdialog layout. create() inflates the
 * views and makes the Dialog. The chained setters fill in title, message, content, extra views and
 * buttons, and record what was set in the has* flags. show() then turns those flags into view
 * visibility and title margins before displaying. Every setter and getter uses views assigned in
 * create(), so create() must run first; only isShowing() and dismiss() allow for a builder that
 * was never created.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description: 弹出框
 */

public class AlertDialogBuilder {

    /**
     * Used for inflating the layout in create(); the display is read once in the constructor and
     * used only to size the dialog width.
     */
    private Context context;
    protected Dialog dialog;
    protected LinearLayout backgroundLayout;
    private TextView titleView, messageView, negativeButton, positiveButton;
    private View buttonLine;//按钮间分割线
    protected LinearLayout containerLayout;
    private Display display;

    /**
     * 是否设置了标题
     */
    private boolean hasTitle;

    /**
     * Set by setContent; applyVisibility combines it with hasTitle and hasMessage to choose the
     * title margins.
     */
    private boolean hasContent;

    /**
     * Second text view (txt_content), separate from messageView; made visible only by setContent
     * and exposed through getContentView.
     */
    private TextView contentView;

    /**
     * 是否设置了消息
     */
    private boolean hasMessage;

    /**
     * 是否设置了正面按钮
     */
    private boolean hasPositive;

    /**
     * 是否设置了负面按钮
     */
    private boolean hasNegative;

    /**
     * Only captures the context and default display; no views or Dialog exist until create() is
     * called.
     */
    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public AlertDialogBuilder create()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_alertdialog, null);

        contentView = (TextView) view.findViewById(R.id.txt_content);

        backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        negativeButton = (TextView) view.findViewById(R.id.btn_neg);
        positiveButton = (TextView) view.findViewById(R.id.btn_pos);
        containerLayout = (LinearLayout) view.findViewById(R.id.alert_container);
        buttonLine = view.findViewById(R.id.button_line);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The card width is 85% of the display width in pixels, truncated, so a 1080-pixel display
        // gives 918; the height wraps its content.
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * @param title 默认提示
     */
    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        // An empty title falls back to the default heading; hasTitle is set either way, so the
        // title view will be shown.
        if ("".equals(title)) {
            titleView.setText("温馨提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder addContentView(View view){
        // Adding a view reveals the container; views accumulate over repeated calls and none are
        // removed.
        containerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(containerLayout, View.VISIBLE);
        containerLayout.addView(view);
        return this;
    }

    public AlertDialogBuilder addContentViewWithParams(View view, LinearLayout.LayoutParams layoutParams){
        containerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(containerLayout, View.VISIBLE);
        containerLayout.addView(view, layoutParams);
        return this;
    }

    public LinearLayout getContainer(){
        return containerLayout;
    }

    public AlertDialogBuilder setMessage(String message) {
        setMessageWithGravity(message, -1);
        return this;
    }

    public AlertDialogBuilder setContent(String message) {
        hasContent = true;
        contentView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
        contentView.setText(message);
        return this;
    }

    /**
     * @param gravity Gravity
     */
    public AlertDialogBuilder setMessageWithGravity(String message, int gravity) {
        hasMessage = true;
        // -1 is reserved to mean "leave the layout's gravity unchanged", which is how setMessage
        // calls this.
        if (gravity != -1) {
            messageView.setGravity(gravity);
        }
        // Text that StringUtils.isBlank reports as blank is replaced with a placeholder prompt, so
        // the message view never shows empty.
        if(StringUtils.isBlank(message)){
            messageView.setText("请设置提示信息");
        } else {
            messageView.setText(message);
        }
        return this;
    }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

    public AlertDialogBuilder setPositiveButton(String mString, final View.OnClickListener listener) {
        hasPositive = true;
        // Only the exact empty string gets the default label; any other text, whitespace included,
        // is used as given.
        if ("".equals(mString)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(mString);
        }
        // The wrapper runs the caller's listener first and then dismisses, so the listener still
        // sees the dialog open and needs no dismiss of its own.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public AlertDialogBuilder setNegativeButton(String mString, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(mString)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(mString);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Here a null listener is checked for, and the button then just closes the dialog.
                if(listener!=null){
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs from show() just before the dialog appears; setters called after show() change text,
     * but their flags only affect visibility when show() runs again.
     */
    protected void applyVisibility() {
        // The default heading text is written when neither title nor message was set, but whether
        // the title view is shown is decided below by hasTitle alone.
        if (!hasTitle && !hasMessage) {
            titleView.setText("温馨提示");
        }
        // A title with no message or content gets taller vertical margins, 0.4 of Enums.dp100
        // instead of 0.13; with a value of 300 that is 120 instead of 39 above and below, and 45
        // at each side in both cases.
        if(hasTitle && !hasMessage && !hasContent){
            //没message没内容就加大标题内边距
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.setMargins((int) (0.15 * Enums.dp100), (int) (0.4 * Enums.dp100), (int) (0.15 * Enums.dp100), (int) (0.4 * Enums.dp100));
        } else {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.setMargins((int) (0.15 * Enums.dp100), (int) (0.13 * Enums.dp100), (int) (0.15 * Enums.dp100), (int) (0.13 * Enums.dp100));
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView, View.GONE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(messageView, View.VISIBLE);
        }
        // With no button configured, the positive button is still shown so the dialog can be
        // closed; its click only dismisses.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("温馨提示");
            positiveButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(positiveButton, View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
        }

        // The divider is shown only when both buttons are present; together with the check above,
        // these blocks cover each combination of the two flags.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(positiveButton, View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(negativeButton, View.VISIBLE);
            buttonLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(buttonLine, View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(positiveButton, View.VISIBLE);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(negativeButton, View.VISIBLE);
        }
    }

    /**
     * Requires create() first, because applyVisibility reads the views it assigns.
     */
    public void show(){
        applyVisibility();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public boolean isShowing(){
        return dialog!=null?dialog.isShowing():false;
    }

    public void dismiss(){
        // Dismisses only an existing dialog that is showing, so repeated calls or calls before
        // create() do nothing.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
