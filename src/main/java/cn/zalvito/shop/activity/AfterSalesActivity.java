/*
 * Runs the after-sales request screen: it shows one ordered product, a return-reason picker, a
 * free-text description and up to three attached images, and sends every user action to a
 * ReturnGoodsPresenter. The presenter answers through the AfterSaleContract.View2 callbacks
 * (showProduct, showReasons, showImages, showResult and the rest), and those callbacks are the
 * only place the views and the fields returnImages, reasonDialog and selectedReason get filled.
 * Adding an image follows a fixed chain: source dialog, permission request, onPermissionsGranted,
 * ImagePicker, onActivityResult, then the picker callback hands the file path to
 * presenter.onImageAdded. Network results reach the presenter through responseCallback.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.BackReasonBean;
import cn.zalvito.shop.bean.OrderProductBean;
import cn.zalvito.shop.contract.AfterSaleContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.net.RoundedCornersTransform;
import cn.zalvito.shop.presenter.ReturnGoodsPresenter;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.ImagePicker;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.ImageSourceDialog;
import cn.zalvito.shop.widget.SingleChoiceDialog;

import java.util.List;

public class AfterSalesActivity extends CompereBaseActivity implements View.OnClickListener, AfterSaleContract.View2 {

    /**
     * Request codes sent with the camera and album permission requests; onPermissionsGranted does
     * not read them and instead matches the permission arrays.
     */
    private static final int CAMERA_REQUEST_CODE = 510, STORAGE_REQUEST_CODE = 1020;

    private ImagePicker imagePicker;

    private PermissionHelper permissionHelper;
    /**
     * Holds at most three items, set only in showImages; when more arrive, it is a subList view of
     * the list the presenter passed in.
     */
    private List<AfterSaleContract.UploadItem> returnImages;
    /**
     * Stays null until the user picks an item in reasonDialog; a commit before that sends a null
     * reason id and note.
     */
    private BackReasonBean selectedReason;

    private ReturnGoodsPresenter presenter;
    /**
     * Null until the presenter calls showReasons, so taps on the reason row do nothing before
     * then.
     */
    private SingleChoiceDialog<BackReasonBean> reasonDialog;

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsDescribe;
    private TextView goodsPrice;
    private View countMinusButton;
    private TextView goodsCount;
    private View countPlusButton;
    private TextView reasonText;
    private TextView returnPrice;
    private EditText describeEdit;
    private TextView describeCount;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private View close1;
    private View close2;
    private View close3;
    private View addImageButton;
    private TextView afterSaleTips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sales;
    }

    @Override
    public void initData(Bundle bundle) {
        presenter = new ReturnGoodsPresenter(this, this, this);
        // getExtras can return null when the launching Intent carried no extras, and that value
        // goes to the presenter unchanged.
        presenter.onCreate(getIntent().getExtras());

        permissionHelper = new PermissionHelper(this);
        // Photos are cropped to 256 by 256 before the callback; onPicked passes on only the file
        // path and ignores the Uri.
        imagePicker = new ImagePicker.Builder()
                .setActivity(this)
                .setCrop(true).setCropWidth(256).setCropHeight(256)
                .build(new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(String path, Uri uri) {
                        presenter.onImageAdded(path);
                    }

                    // A cancelled pick leaves the image list and the presenter untouched.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("申请售后");
        // The right-hand title button has its own listener and goes to presenter.onPickVideo, not
        // through onClick.
        titleView.setRightBtn(R.mipmap.icon_gm, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPickVideo();
            }
        });

        goodsImage = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsDescribe = (TextView) findViewById(R.id.goods_describe);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
        countMinusButton = findViewById(R.id.goods_count_minus);
        goodsCount = (TextView) findViewById(R.id.goods_count);
        countPlusButton = findViewById(R.id.goods_count_plus);
        reasonText = (TextView) findViewById(R.id.reason_text);
        returnPrice = (TextView)findViewById(R.id.return_price);
        describeEdit = (EditText) findViewById(R.id.describe);
        describeCount = (TextView) findViewById(R.id.describe_count);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        close1 = findViewById(R.id.close1);
        close2 = findViewById(R.id.close2);
        close3 = findViewById(R.id.close3);
        addImageButton = findViewById(R.id.add_image);
        afterSaleTips = (TextView) findViewById(R.id.after_sale_tips);

        // image1, image2 and image3 are registered here, but onClick has no case for them, so
        // tapping an image only hides the keyboard.
        countMinusButton.setOnClickListener(this);
        countPlusButton.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        close1.setOnClickListener(this);
        close2.setOnClickListener(this);
        close3.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        findViewById(R.id.reason).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        describeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 500; the limit itself is not enforced
                // in this listener.
                describeCount.setText(editable.length() + "/500");
            }
        });

        describeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is on the description field, the parent is asked not to intercept
                // touches, so the field can scroll its own text. Action 1 is
                // MotionEvent.ACTION_UP, which hands interception back. Returning false lets the
                // EditText still handle the event.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (1 == motionEvent.getAction()) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Must run after afterSaleTips is found, because it rewrites the text that the layout put
        // there.
        setupTipsText();
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Every network result for this screen is handed to the presenter, which decides what to
        // show.
        presenter.onResult(result);
    }

    private void setupTipsText() {
        int dp5 = CommonUtils.dp2px(this, 5.0F);
        String tips = afterSaleTips.getText().toString();
        // Each newline gets a following carriage return, so every line break has a character of
        // its own after it that can carry the spacer image.
        tips = tips.replace("\n", "\n\r");
        SpannableString spannable = new SpannableString(tips);
        // A ColorDrawable with no color draws nothing; its bounds are 1 px wide and one line
        // height plus 5 dp tall, which makes the line holding it taller.
        Drawable drawable = new ColorDrawable();
        drawable.setBounds(0, 0, 1, dp5 + afterSaleTips.getLineHeight());
        // Put an invisible spacer after every line break to widen the gap between paragraphs
        int start = -2;
        // start begins at -2 so the first search starts at 0, and each later search starts two
        // past the last match, beyond the pair. For "a\n\rb\n\rc" the matches are 1 and 4, so
        // spacers cover the '\r' at 2 and at 5, then indexOf returns -1 and the loop ends.
        do {
            start += 2;
            start = tips.indexOf("\n\r", start);
            if (start != -1) {
                spannable.setSpan(new ImageSpan(drawable), start + 1, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } while (start != -1);
        // Only the first occurrence of the policy phrase becomes a link; the span covers its four
        // characters. If the phrase is absent, no link is added.
        int policy = tips.indexOf("退货政策");
        if (policy != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    MessageUtils.showToast("退货政策");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in opaque red with no underline instead of the default link
                    // style.
                    ds.setColor(0xFFEE2429);
                    ds.setUnderlineText(false);
                }
            };
            spannable.setSpan(clickableSpan, policy, policy + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        afterSaleTips.setText(spannable);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        afterSaleTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // The description field is not registered with this listener, so in practice every click
        // that reaches here hides the soft keyboard first.
        if (view.getId() != R.id.describe) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(describeEdit.getWindowToken(), 0);
        }

        switch (view.getId()) {
            // The two count buttons call presenter.onPickImage and presenter.onSubmit; whether
            // they are clickable is set in showResult.
            case R.id.goods_count_minus:
                presenter.onPickImage();
                break;
            case R.id.goods_count_plus:
                presenter.onSubmit();
                break;
            case R.id.reason:
                if (reasonDialog != null) {
                    reasonDialog.show();
                }
                break;
            // The close buttons pass slot index 0, 1 or 2 to presenter.onReasonSelected, in the
            // same order as image1 to image3 in showImages.
            case R.id.close1:
                presenter.onReasonSelected(0);
                break;
            case R.id.close2:
                presenter.onReasonSelected(1);
                break;
            case R.id.close3:
                presenter.onReasonSelected(2);
                break;
            case R.id.add_image:
                // The permission arrays requested here must match, element for element and in
                // order, the arrays that onPermissionsGranted checks, or no picker opens.
                new ImageSourceDialog(this, "after_sales") {
                    @Override
                    public void onTakePhoto() {
                        permissionHelper.requestPermissionsDefault(null, CAMERA_REQUEST_CODE,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }

                    @Override
                    public void onAlbumSelected() {
                        permissionHelper.requestPermissionsDefault(null, STORAGE_REQUEST_CODE,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                    }

                    @Override
                    public void onDefaultSelected() {
                        // nothing to do
                    }
                }.show();
                break;
            case R.id.commit:
                // With no reason selected, null id and note go to the presenter together with the
                // description text.
                String reasonNo = null;
                String note = null;
                if (selectedReason != null) {
                    reasonNo = selectedReason.getId();
                    note = selectedReason.getSelect_value();
                }
                presenter.onApply(
                        reasonNo,
                        note,
                        describeEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the picker, which gets the request code so it can recognise
        // its own camera, album or crop requests.
        if (resultCode == RESULT_OK) {
            imagePicker.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permission) {
        super.onPermissionsGranted(requestCode, permission);
        // The camera path needs both permissions granted together, in this order; a partial grant
        // matches neither branch and nothing opens.
        if (permission.length == 2 && permission[0].equals(Manifest.permission.CAMERA) && permission[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imagePicker.takePhoto();
        } else if (permission.length == 1 && permission[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            imagePicker.pickFromAlbum();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showProduct(OrderProductBean product) {
        // Loads the product image with 2-unit rounded corners, passing R.mipmap.default_m as the
        // default image.
        ImageLoader.loadActivityImageWithFilter(this, goodsImage, product.getUrl(), new RoundedCornersTransform(this, 2), R.mipmap.default_m);
        goodsName.setText(product.getName());
        goodsDescribe.setText(product.getGg());
        // The price is shown as received with a yuan sign in front; unlike showImage, it is not
        // run through formatYuanPrice.
        goodsPrice.setText("¥" + product.getPrice());
    }

    @Override
    public void showReasons(List<BackReasonBean> reasons) {
        // Each call builds a new dialog that replaces the previous one; a selection is stored in
        // selectedReason and its text shown in reasonText.
        reasonDialog = new SingleChoiceDialog<BackReasonBean>(this, "请选择退货理由") {
            @Override
            protected void onItemSelected(BackReasonBean item) {
                selectedReason = item;
                reasonText.setText(selectedReason.getSelect_value());
            }
        }.setItems(reasons);
    }

    @Override
    public void showImages(List<AfterSaleContract.UploadItem> images) {
        // Anything beyond three images is not shown and is left out of returnImages.
        if (images.size() > 3) {
            returnImages = images.subList(0, 3);
        } else {
            returnImages = images;
        }
        // All slots are hidden first, so a slot whose image was removed does not keep showing.
        image1.setVisibility(View.GONE);
        close1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        close2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        close3.setVisibility(View.GONE);

        // Falls through on purpose: every slot up to the image count is shown
        switch (returnImages.size()) {
            // With two images, case 2 fills slot 2 and then falls into case 1 for slot 1, while
            // slot 3 stays hidden.
            case 3:
                image3.setVisibility(View.VISIBLE);
                close3.setVisibility(View.VISIBLE);
                ImageLoader.loadActivityImageWithFilter(this, image3, returnImages.get(2).getDisplayImage(),
                        new RoundedCornersTransform(this, 2), R.mipmap.default_m);
            case 2:
                image2.setVisibility(View.VISIBLE);
                close2.setVisibility(View.VISIBLE);
                ImageLoader.loadActivityImageWithFilter(this, image2, returnImages.get(1).getDisplayImage(),
                        new RoundedCornersTransform(this, 2), R.mipmap.default_m);
            case 1:
                image1.setVisibility(View.VISIBLE);
                close1.setVisibility(View.VISIBLE);
                ImageLoader.loadActivityImageWithFilter(this, image1, returnImages.get(0).getDisplayImage(),
                        new RoundedCornersTransform(this, 2), R.mipmap.default_m);
        }

        // The add button moves to the first empty slot: left with 0 images, centre with 1, right
        // with 2, hidden with 3. The three alignment rules are cleared first so that only one
        // stays active.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addImageButton.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switch (returnImages.size()) {
            case 3:
                addImageButton.setVisibility(View.GONE);
                break;
            case 2:
                addImageButton.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 1:
                addImageButton.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 0:
                addImageButton.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
        }
        // Setting the params again makes the changed rules take effect in the next layout.
        addImageButton.setLayoutParams(layoutParams);
    }

    @Override
    public void showResult(String quantity, String title) {
        goodsCount.setText(quantity);
        // Quantity arrives as a string; exactly "1" shows the normal minus image and makes minus
        // unclickable.
        if ("1".equals(quantity)) {
            countMinusButton.setBackgroundResource(R.mipmap.icon_count_cut_normal);
            countMinusButton.setClickable(false);
        } else {
            countMinusButton.setBackgroundResource(R.mipmap.icon_count_cut_press);
            countMinusButton.setClickable(true);
        }

        // The plus button becomes unclickable when quantity equals title; a null title always
        // leaves it clickable.
        if (title != null && title.equals(quantity)) {
            countPlusButton.setBackgroundResource(R.mipmap.icon_count_add_normal);
            countPlusButton.setClickable(false);
        } else {
            countPlusButton.setBackgroundResource(R.mipmap.icon_count_add_press);
            countPlusButton.setClickable(true);
        }
    }

    @Override
    public void showImage(String price) {
        // Writes the price into returnPrice through StringUtils.formatYuanPrice with a second
        // argument of 0.
        returnPrice.setText(StringUtils.formatYuanPrice(price, 0));
    }

    @Override
    public void showError(String title) {
        // Puts the given text into the reason label, where it stays until a reason is selected.
        reasonText.setText(title);
    }

    @Override
    public void showTip(String shopCart) {
        // setText replaces the description and also fires the TextWatcher, so the character
        // counter updates as well.
        describeEdit.setText(shopCart);
    }
}
