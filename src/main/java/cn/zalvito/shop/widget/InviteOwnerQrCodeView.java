/*
 * Builds a shop-owner invite poster on top of QrCodeView. After setContentView inflates the
 * layout, the constructor finds the avatar, name, QR and time views. The setters fill those views
 * and each returns this for chaining. The poster's fixed target size is passed to the base class
 * through the getTarget overrides.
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

public class InviteOwnerQrCodeView extends QrCodeView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView qrCodeView;
    private TextView timeView;

    /**
     * Same width as the fan poster but taller; both values are returned only by the two overrides.
     */
    private static final float TARGET_WIDTH = 650;
    private static final float TARGET_HEIGHT = 1000;

    public InviteOwnerQrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public InviteOwnerQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteOwnerQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the lookups, because the views are found inside this layout.
        setContentView(R.layout.widget_invite_owner_qr_code);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        timeView = (TextView) findViewById(R.id.time);
    }

    @Override
    protected float getTargetWidth() {
        return TARGET_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return TARGET_HEIGHT;
    }

    public InviteOwnerQrCodeView loadAvatar(String url) {
        // Uses the circular-border transform with R.mipmap.default_avatar passed in, like the
        // other poster's avatar.
        ImageLoader.loadImageWithTransform(getContext(), avatarView, url, new CircleBorderTransform(getContext()), R.mipmap.default_avatar);
        return this;
    }

    public InviteOwnerQrCodeView setName(String name) {
        nameView.setText(name);
        return this;
    }

    public InviteOwnerQrCodeView loadQrCode(String url) {
        // Loads the QR image straight from the URL, with no transform.
        ImageLoader.loadImage(getContext(), qrCodeView, url);
        return this;
    }

    public InviteOwnerQrCodeView setTime(String time) {
        timeView.setText(time);
        return this;
    }

}
