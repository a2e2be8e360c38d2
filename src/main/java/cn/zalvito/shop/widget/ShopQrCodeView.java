/*
 * Fills the shop QR-code layout given to the QrCodeView base through setContentView, then offers
 * chainable setters that put the shop name in a text view and load the sign, avatar and QR images
 * through ImageLoader with placeholders. The base class gets the fixed 570 × 960 design size from
 * getTargetWidth and getTargetHeight.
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

/**
 * 店铺二维码
 */
public class ShopQrCodeView extends QrCodeView {

    // 背景图片的设计长宽
    private static final float DESIGN_WIDTH = 570;
    private static final float DESIGN_HEIGHT = 960;

    private ImageView signView;
    private TextView nameView;
    private ImageView avatarView;
    private ImageView qrView;

    public ShopQrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public ShopQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be set before the findViewById lookups below, which search it.
        setContentView(R.layout.widget_shop_qr_code);

        signView = (ImageView) findViewById(R.id.shop_sign);
        nameView = (TextView) findViewById(R.id.shop_name);
        avatarView = (ImageView) findViewById(R.id.shop_avatar);
        qrView = (ImageView) findViewById(R.id.qr_code);
    }

    @Override
    protected float getTargetWidth() {
        // Reported to QrCodeView as the design width of the background.
        return DESIGN_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return DESIGN_HEIGHT;
    }

    /**
     * @param sign 标志图片地址
     */
    public ShopQrCodeView setSign(String sign) {
        ImageLoader.loadImageWithPlaceholder(getContext(), signView, sign, R.mipmap.default_l);
        return this;
    }

    /**
     * @param name 店铺名称
     */
    public ShopQrCodeView setShopName(String name) {
        nameView.setText(name);
        return this;
    }

    /**
     * @param avatar 头像
     */
    public ShopQrCodeView setAvatar(String avatar) {
        // The avatar is drawn through CircleBorderTransform, with a round placeholder to match.
        ImageLoader.loadImageWithTransform(getContext(), avatarView, avatar, new CircleBorderTransform(getContext()), R.mipmap.default_l_circle);
        return this;
    }

    /**
     * @param qr 二维码
     */
    public ShopQrCodeView setQrCode(String qr) {
        // Each setter returns this so calls can chain.
        ImageLoader.loadImageWithPlaceholder(getContext(), qrView, qr, R.mipmap.default_m);
        return this;
    }
}
