/*
 * Builds a fan-invite poster on top of QrCodeView. The constructor inflates its layout through
 * setContentView and then looks up the avatar, name, price and QR image views. The setters fill
 * those views, and each returns this so calls can be chained. The fixed target size is handed to
 * the base class through the two getTarget overrides.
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

public class InviteFansQrCodeView extends QrCodeView {

    private ImageView avatarView;
    private TextView nameView;
    private TextView priceView;
    private ImageView qrCodeView;

    /**
     * Returned unchanged by getTargetWidth and getTargetHeight below.
     */
    private static final float TARGET_WIDTH = 650;
    private static final float TARGET_HEIGHT = 950;

    public InviteFansQrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public InviteFansQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteFansQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout has to be set before the findViewById calls, because the four views are
        // looked up inside it.
        setContentView(R.layout.widget_invite_fans_qr_code);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.price);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
    }

    @Override
    protected float getTargetWidth() {
        return TARGET_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return TARGET_HEIGHT;
    }

    public InviteFansQrCodeView loadAvatar(String url) {
        // The avatar goes through ImageLoader with a circular-border transform, and
        // R.mipmap.default_avatar is passed alongside the URL.
        ImageLoader.loadImageWithTransform(getContext(), avatarView, url, new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
        return this;
    }

    public InviteFansQrCodeView setName(String name) {
        nameView.setText(name);
        return this;
    }

    public InviteFansQrCodeView setPrice(String price) {
        priceView.setText(price);
        return this;
    }

    public InviteFansQrCodeView loadQrCode(String url) {
        // The QR image is loaded as is, without any transform.
        ImageLoader.loadImage(getContext(), qrCodeView, url);
        return this;
    }

}
