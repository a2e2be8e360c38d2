/*
 * Input row with a title TextView on the left, an EditText, an optional right button, and a thin
 * divider added in code. applyAttributes inflates the layout, binds the views and reads the
 * TitleEditText styleable attributes. It applies text, colors, sizes, enable mode, input type, the
 * right button, gravity, the divider and the title drawable. The divider escapes the frame's
 * normal sizing: onMeasure and onLayout make it a strip Enums.halfDp high along the bottom edge.
 * Setters then adjust text, filters, the right button and click behaviour; setOnClickListener
 * turns the whole row, field included, into one click target.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.EditTextFilter;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.StringUtils;

/**
 * 自定义的左标题输入框控件
 */
public class TitleEditText extends FrameLayout {

    private Context context;
    private TextView titleView, rightButton;
    private EditText inputField;
    /**
     * Fallback colour for both the title and the field text when their attributes are absent.
     */
    private int defaultTextColor;
    /**
     * Held in sp; applyAttributes converts it to pixels before any use.
     */
    private int defaultTextSize;
    private View dividerView;
    private String hintText;//输入框的提示文字
    private String titleText;

    public TitleEditText(Context context) {
        super(context);
        applyAttributes(context, null, -1);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, -1);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context field must be set before bindViews, which builds the divider with it.
        this.context = context;
        defaultTextColor = getResources().getColor(R.color.text_black);
        defaultTextSize = 14;
        // Inflating first lets bindViews find the child views.
        LayoutInflater.from(context).inflate(R.layout.widget_title_edit_text, this, true);
        bindViews();
        // Values are read by position in the styleable array, so each index depends on the
        // attribute order of its declaration.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
        hintText = mArray.getString(0);//输入框的提示文字
        titleText = mArray.getString(1);//输入框的标题提示文字
        String inputType = mArray.getString(2);// 输入框的输入类型
        // When absent this is -1, which matches no case in the switch below, so the field keeps
        // the layout's own state.
        int enableType = mArray.getInt(3, -1);//是否可输入
        boolean isRight = mArray.getBoolean(5, false);// 输入框的文字居左还是居右
        int rightButtonBg = mArray.getResourceId(6, -1);
        int textColor = mArray.getColor(7, defaultTextColor);//输入框标题的文字颜色
        // When the attribute is missing, the fallback of 14 sp is converted to pixels, because the
        // size is applied with COMPLEX_UNIT_PX.
        float defaultTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, getResources().getDisplayMetrics());
        float textSize = mArray.getDimension(8, defaultTextSizePx);//输入框标题的文字大小
        int editTextColor = mArray.getColor(9, defaultTextColor);//输入框的文字颜色
        float editTextSize = mArray.getDimension(10, defaultTextSizePx);//输入框的文字大小
        int maxLength = mArray.getInt(4, -1);//输入最大长度
        boolean showDivider = mArray.getBoolean(11, true);
        int textImageMarginLeft = mArray.getDimensionPixelOffset(12, (int) (0.15 * Enums.dp100));
        int drawableId = mArray.getResourceId(13, -1);
        int imageTextPadding = mArray.getDimensionPixelOffset(14, 0);
        int drawableTop = mArray.getDimensionPixelOffset(15, 0);
        int drawableBottom = mArray.getDimensionPixelOffset(16, 0);
        mArray.recycle();
        // -1 means no length filter. A later "phone" input type calls setMaxLength(11), which
        // replaces this filter with an 11-character one.
        if (maxLength != -1) {
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        titleView.setText(titleText);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputField.setHint(hintText);
        inputField.setTextColor(editTextColor);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        // 0 disables the field, 1 hides it but keeps its space, 2 enables it.
        switch (enableType) {
            case 0:
                inputField.setEnabled(false);
                break;
            case 1:
                inputField.setVisibility(INVISIBLE);
                break;
            case 2:
                inputField.setEnabled(true);
                break;
        }
        if (!StringUtils.isBlank(inputType)) {
            switch (inputType) {
                case "phone":
                    inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                    setMaxLength(11);
                    break;
                // Only masks what is shown; the input type from the layout stays as it is.
                case "password":
                    inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
                case "number":
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "null":
                    inputField.setInputType(InputType.TYPE_NULL);
                    break;
                case "float":
                    // The decimal flag is combined with TYPE_CLASS_NUMBER.
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }
        }
        // The right button is shown only when a background resource is given; otherwise it keeps
        // its layout visibility.
        if (rightButtonBg != -1) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setBackgroundResource(rightButtonBg);
        }
        // Text sits at the end of the field when isRight is set, otherwise at the start, always
        // centred vertically.
        inputField.setGravity(Gravity.CENTER_VERTICAL | (isRight ? Gravity.END : Gravity.START));
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        if (drawableId != -1) {
            ImageUtils.setCompoundDrawable(context, titleView, drawableId, imageTextPadding, drawableTop, drawableBottom, 0);
        }
        // The params object is changed in place during construction, so the margin applies from
        // the first layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMargins(textImageMarginLeft, 0, 0, 0);
    }

    //绑定相关的view资源
    private void bindViews() {
        inputField = (EditText) findViewById(R.id.edit_btn);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.right_btn);
        // Created in code and added last, so it draws over the inflated children.
        dividerView = new View(context);
        dividerView.setBackgroundResource(R.color._e6e6e6);
        // These params are nominal; onMeasure and onLayout below set the divider's real size and
        // position.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(dividerView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so it replaces the size the divider got in the frame's own
        // pass.
        dividerView.measure(Enums.screenWidth, Enums.halfDp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Placed over the bottom halfDp pixels: a height of 120 with halfDp 2 puts it between 118
        // and 120.
        dividerView.layout(0, getHeight() - Enums.halfDp, Enums.screenWidth, getHeight());
    }

    public String getText() {
        return inputField.getText().toString();
    }

    public TitleEditText setTitle(String hint) {
        titleView.setText(hint);
        return this;
    }

    /**
     * 设置输入框的内容
     */
    public TitleEditText setContent(String text) {
        // A null value leaves the current text untouched, while setEditText passes any value
        // straight through.
        if (text != null)
            inputField.setText(text);
        return this;
    }

    /**
     * 设置内容文本
     */
    public void setEditText(CharSequence text) {
        inputField.setText(text);
    }

    /**
     * 设置输入框允许输入的最大长度
     */
    public void setMaxLength(int length) {
        // Replaces the whole filter array, which drops any character filter set by setInputFilter.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }


    /**
     * 设置右边按钮的文字
     */
    public void setRightButtonText(String buttonText, int textColor) {
        rightButton.setVisibility(VISIBLE);
        // Width becomes WRAP_CONTENT so the button fits its text instead of its layout width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(params);
        rightButton.setText(buttonText);
        rightButton.setTextColor(textColor);
    }

    public void setRightButton(String rightButtonText, int textColor, int rightButtonBg, OnClickListener listener) {
        rightButton.setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Horizontal padding is 0.1 of Enums.dp100 on each side so the text clears the background
        // edges.
        rightButton.setPadding((int) (0.1 * Enums.dp100), 0, (int) (0.1 * Enums.dp100), 0);
        rightButton.setText(rightButtonText);
        rightButton.setTextColor(textColor);
        rightButton.setBackgroundResource(rightButtonBg);
        rightButton.setOnClickListener(listener);

    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputField.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        inputField.removeTextChangedListener(watcher);
    }

    public EditText getEditText() {
        return inputField;
    }

    /**
     * 设置输入框允许输入的字符类型
     *
     * @param enableChinese         是否允许输入中文
     * @param enableEnglish         是否允许输入英文字符
     * @param enableDot             是否允许输入点号
     * @param enableAt              是否允许输入@符号
     * @param enableNumber          是否允许输入数字字符
     * @param lessThanFourCharCount 最大字符数，不大于0时不限制
     */
    public void setInputFilter(boolean enableChinese, boolean enableEnglish, boolean enableDot,
                               boolean enableAt, boolean enableNumber, int lessThanFourCharCount) {
        InputFilter[] filters;
        // The length filter comes first, then the character filter. Either way the new array
        // replaces all earlier filters, including one from maxLength or setMaxLength.
        if (lessThanFourCharCount > 0) {

            filters = new InputFilter[]{new InputFilter.LengthFilter(lessThanFourCharCount),
                    new EditTextFilter(enableChinese, enableEnglish, enableDot, enableAt, enableNumber)};
        } else {
            filters = new InputFilter[]{new EditTextFilter(enableChinese, enableEnglish, enableDot, enableAt, enableNumber)};
        }
        inputField.setFilters(filters);
    }

    /**
     * 设置光标的位置
     */
    public void setSelection(int index) {
        inputField.setSelection(index);
    }

    /**
     * The field can no longer take focus, so no keyboard opens, and any click listener on it is
     * removed.
     */
    public void disableEditing() {
        inputField.setFocusable(false);
        inputField.setFocusableInTouchMode(false);
        inputField.setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The field stays enabled but cannot take focus, and a tap on it calls performClick on
        // this row, so the same listener handles taps anywhere. The forwarding is installed even
        // when l is null.
        super.setOnClickListener(l);
        inputField.setEnabled(true);
        inputField.setFocusable(false);
        inputField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }

    /**
     * Forwards to the field itself, so focus events come from the EditText rather than from this
     * row.
     */
    public void setFouceChange(@Nullable OnFocusChangeListener l) {
        inputField.setOnFocusChangeListener(l);

    }
}
