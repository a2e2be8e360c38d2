/*
 * Search bar that acts either as a tappable button or as a text field, and forwards clicks on its
 * parts to listeners the host sets. The constructor inflates the layout, routes child clicks
 * through this view's onClick, ties the soft keyboard to the edit field's focus and sizes the root
 * from a stored status-bar height. setMode, requestInputFocus and clearInputFocus switch the edit
 * field between the two behaviours; the other methods set text, hints, visibility and listeners.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

/**
 * 搜索栏
 */
public class SearchView extends FrameLayout implements View.OnClickListener {

    /**
     * Default hint applied by the constructor.
     */
    public static final String SEARCH_HINT = "搜索";
    public static final String MODE_BUTTON = "mode_button";
    public static final String MODE_INPUT = "mode_input";
    private View rootView;
    private View backView;
    private View clearView;
    private View searchButton;
    private ImageView qrCodeButton;
    protected EditText searchEdit;

    private InputMethodManager inputMethodManager;

    private CompereBaseActivity activity;

    private View.OnClickListener backClickListener;
    private View.OnClickListener searchClickListener;
    private View.OnClickListener editClickListener;
    private View.OnClickListener clearClickListener;
    private OnClickListener qrCodeClickListener;
    private ImageView backImageView;

    public SearchView(@NonNull Context context) {
        this(context, null);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Used by the focus listener to show and hide the keyboard.
        inputMethodManager= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate(context, R.layout.widget_search, this);

        rootView = findViewById(R.id.root);

        backView = findViewById(R.id.back);

        clearView = findViewById(R.id.clear);

        searchButton = findViewById(R.id.search);

        searchEdit = (EditText) findViewById(R.id.search_edit);

        qrCodeButton = (ImageView) findViewById(R.id.erweima);

        backImageView = (ImageView) findViewById(R.id.img_back);

        backView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);

        // Shows the keyboard when the field gains focus and hides it when focus leaves.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
        });

        // Reads an int stored under "status bar" and treats it as dp; the result replaces the
        // root's height.
        int height = SpUtils.getInt(context, "status bar");
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = CommonUtils.dp2px(getContext(), height);
        rootView.setLayoutParams(params);

        // 默认为仅按钮模式
        setMode("mode_button");
        setBackgroundColor(Color.WHITE);
        setHint(SearchView.SEARCH_HINT);
    }


    @Override
    public void onClick(View v) {
        // Each case hands the click to the listener for that part; a null listener means the click
        // is ignored.
        switch (v.getId()) {
            case R.id.back:
                if(backClickListener!=null)backClickListener.onClick(v);
                break;
            case R.id.clear:
                // Empties the field, then routes a click through the edit field, so
                // editClickListener runs before clearClickListener.
                searchEdit.setText(null);
                searchEdit.performClick();
                if(clearClickListener!=null)clearClickListener.onClick(v);
                break;
            case R.id.search:
                if(searchClickListener!=null)searchClickListener.onClick(v);
                break;
            case R.id.erweima:
                if(qrCodeClickListener != null)qrCodeClickListener.onClick(v);
                break;
            case R.id.search_layout:
                // Treats a tap anywhere on the search area as a tap on the edit field.
                searchEdit.performClick();
                break;
            case R.id.search_edit:
                if(editClickListener!=null)editClickListener.onClick(v);
                break;
        }
    }

    public SearchView setActivity(@Nullable CompereBaseActivity activity){
        this.activity = activity;
        return this;
    }

    /**
     * 只有按钮和有输入框随意切换
     */
    public SearchView setMode(String mode){
        // Switching on a String throws NullPointerException for null, and any string other than
        // the two mode constants throws RuntimeException.
        switch (mode){
            // In button mode the field can't take focus, so a tap reaches onClick and
            // editClickListener instead of starting typing; the constructor starts in this mode.
            case MODE_BUTTON:
                clearView.setVisibility(INVISIBLE);
                searchEdit.setFocusable(false);
                searchEdit.setFocusableInTouchMode(false);
                break;
            case MODE_INPUT:
                clearView.setVisibility(VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            default:
                throw new RuntimeException("must use MODE_BUTTON or MODE_INPUT");
        }
        return this;
    }

    /**
     * 设置返回按钮显示或隐藏
     */
    public SearchView setBackVisibility(int visibility){
        backView.setVisibility(visibility);
        return this;
    }

    public SearchView setSearchVisibility(int visibility){
        searchButton.setVisibility(visibility);
        return this;
    }

    public void setOnBackClickListener(View.OnClickListener l){
        backClickListener = l;
    }

    public void setOnSearchClickListener(View.OnClickListener l){
        searchClickListener = l;
    }

    public void setOnEditClickListener(View.OnClickListener l){
        editClickListener = l;
    }

    public void setOnClearClickListener(View.OnClickListener l){
        clearClickListener = l;
    }

    public String getText(){
        return searchEdit.getText().toString();
    }

    public void setText(CharSequence text){
        searchEdit.setText(text);
    }

    /**
     * Enables focus even in button mode, then moves the cursor to the end of the current text;
     * returns whether requestFocus succeeded.
     */
    public boolean requestInputFocus(){
        searchEdit.setCursorVisible(true);// 显示光标
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        boolean result = searchEdit.requestFocus();//获取焦点

        searchEdit.setSelection(searchEdit.getText().length());
        return result;
    }

    /**
     * Undoes requestInputFocus; the field stays unfocusable until requestInputFocus or
     * setMode(MODE_INPUT) runs again.
     */
    public void clearInputFocus(){
        searchEdit.setCursorVisible(false);
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.clearFocus();
    }

    public void setHint(CharSequence text){
        // The hint colour is read from resources on every call.
        searchEdit.setHintTextColor(getResources().getColor(R.color.font_title));
        searchEdit.setHint(text);
    }

    public void searchFor(String item){
        searchEdit.setText(item);
        // The programmatic click runs searchClickListener with the button as the view.
        searchButton.performClick();
    }

    public void setEditor(TextView.OnEditorActionListener onEditorActionListener) {
        // Replaces any earlier editor-action listener, whereas addTextWatcher adds watchers that
        // accumulate.
        searchEdit.setOnEditorActionListener(onEditorActionListener);
    }

    public void addTextWatcher(TextWatcher textWatcher){
        searchEdit.addTextChangedListener(textWatcher);
    }

    public void setOnErWeiMaClickListener(OnClickListener qrCodeClickListener) {
        this.qrCodeClickListener = qrCodeClickListener;
    }

    public void setQrCodeVisibility(int visibility) {
        qrCodeButton.setVisibility(visibility);
    }

    public void setImgBack(@Nullable String imgBack) {
        // Null hides the image; otherwise it is shown and loaded through ImageLoader.
        if(imgBack==null){
            backImageView.setVisibility(GONE);
        }else{
            backImageView.setVisibility(VISIBLE);
            ImageLoader.loadImageAndResize(getContext(),imgBack,backImageView);
        }

    }

    public View getSearch() {
        return searchButton;
    }
}
