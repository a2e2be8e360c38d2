/*
 * Share card built on QrCodeView. It sets R.layout.material_qrcode as its content, and chained
 * setters fill the user name, text, two prices and three images. Images load through ImageLoader
 * with placeholders, and the avatar also gets a CircleBorderTransform. The fixed target width and
 * height are handed to the base class through getTargetWidth and getTargetHeight.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;

public class MaterialQrCodeView extends QrCodeView {

    /**
     * Constant size returned to QrCodeView by the two getTarget overrides below.
     */
    private static final float TARGET_WIDTH = 566;
    private static final float TARGET_HEIGHT = 954;

    private ImageView qrCodeImage;
    private ImageView userAvatar;
    private TextView userName;
    private TextView contentView;
    private ImageView productImage;

    private TextView priceView;
    private TextView salePriceView;

    public MaterialQrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, and that value reaches QrCodeView unchanged.
        this(context, attrs, -1);
    }

    public MaterialQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views are looked up only after setContentView. Both shorter constructors delegate
        // here, so every construction path sets these fields.
        setContentView(R.layout.material_qrcode);
        qrCodeImage = findViewById(R.id.qrcode_material_im);
        userAvatar = findViewById(R.id.user_im_qrcode);
        userName = findViewById(R.id.user_name_qrcode);
        contentView = findViewById(R.id.content_qrcode);
        priceView = findViewById(R.id.material_prices);
        salePriceView = findViewById(R.id.material_prices_sale);
        productImage = findViewById(R.id.image_qrcode_material);
    }


    public MaterialQrCodeView setUserName(String userName) {
        this.userName.setText(userName);
        return this;
    }

    public MaterialQrCodeView setContent(String content) {
        this.contentView.setText(content);
        return this;
    }

    public MaterialQrCodeView setSalePrice(String price) {
        this.salePriceView.setText(price);
        return this;
    }

    public MaterialQrCodeView setPrice(String price) {
        this.priceView.setText(price);
        return this;
    }

    public MaterialQrCodeView setQrCodeImage(String qrCodeImageUrl) {
        // Loads asynchronously into the view with default_m as the placeholder. Unlike
        // MaterialProductQrCodeView, no load completion is tracked.
        ImageLoader.loadImageWithPlaceholder(getContext(), qrCodeImage, qrCodeImageUrl, R.mipmap.default_m);
        return this;
    }


    public MaterialQrCodeView setUserAvatar(String avatarUrl) {
        // The avatar uses a circle-border transform and the circular default_l_circle placeholder.
        ImageLoader.loadImageWithTransform(getContext(), userAvatar, avatarUrl, new CircleBorderTransform(getContext()), R.mipmap.default_l_circle);
        return this;
    }


    public MaterialQrCodeView setProductImage(String imageUrl) {
        ImageLoader.loadImageWithPlaceholder(getContext(), productImage, imageUrl, R.mipmap.default_m);
        return this;
    }


    @Override
    protected float getTargetWidth() {
        return TARGET_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return TARGET_HEIGHT;
    }
}
