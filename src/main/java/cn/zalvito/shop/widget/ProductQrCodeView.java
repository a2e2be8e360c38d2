/*
 * Fills a fixed-layout product share card (name, avatar, title, description, product image, QR
 * code, price and flash-sale info) that QrCodeView scales to fit its parent. The constructor
 * inflates the card layout into this view and looks up its children; the fluent setters then write
 * text or start image loads into those children and return this so calls can be chained. The 650
 * by 1038 design size is what the base class divides the parent size by to get the scale.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;

public class ProductQrCodeView extends QrCodeView {

    private TextView nameView;
    private ImageView avatarView;
    private TextView titleView;
    private TextView describeView;
    private ImageView imageView;
    private ImageView qrCodeView;
    private TextView priceView;
    private TextView flashSaleTimeView;
    private View flashSaleTagView;

    /**
     * Design size in the same units as the inflated layout's measured size, used by QrCodeView to
     * compute the scale factor.
     */
    private static final float TARGET_WIDTH = 650f;
    private static final float TARGET_HEIGHT = 1038f;

    public ProductQrCodeView(@NonNull Context context) {
        this(context, null);
    }

    public ProductQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before the lookups below, since they search the views this inflation adds; the
        // base class's posted sizing step later treats the inflated root as child 0.
        setContentView(R.layout.widget_product_qr_code);

        nameView = (TextView) findViewById(R.id.name);
        avatarView = (ImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.describe);
        imageView = (ImageView) findViewById(R.id.image);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        priceView = (TextView) findViewById(R.id.price);
        flashSaleTimeView = (TextView) findViewById(R.id.flash_sale_time);
        flashSaleTagView = (View) findViewById(R.id.flash_sale_tag);
    }

    @Override
    protected float getTargetWidth() {
        return TARGET_WIDTH;
    }

    @Override
    protected float getTargetHeight() {
        return TARGET_HEIGHT;
    }

    public ProductQrCodeView setName(String name){
        nameView.setText(name);
        return this;
    }

    public ProductQrCodeView setAvatar(String url){
        // Loads asynchronously through ImageLoader with a circular-border transform, showing the
        // round default image until the load completes.
        ImageLoader.loadImageWithTransform(
                getContext(),
                avatarView,
                url,
                new CircleBorderTransform(getContext()),
                R.mipmap.default_l_circle
        );
        return this;
    }

    public ProductQrCodeView setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public ProductQrCodeView setDescribe(String describe){
        describeView.setText(describe);
        return this;
    }

    public ProductQrCodeView setImage(String url){
        ImageLoader.loadImageWithPlaceholder(getContext(), imageView, url, R.mipmap.default_l);
        return this;
    }

    public ProductQrCodeView setQrCode(String url){
        ImageLoader.loadImageWithPlaceholder(getContext(), qrCodeView, url, R.mipmap.default_m);
        return this;
    }

    @SuppressLint("SetTextI18n")
    public ProductQrCodeView setPrice(String price){
        // The price string is passed through StringUtils.formatYuanPrice before display, so
        // callers supply the raw value.
        priceView.setText(StringUtils.formatYuanPrice(price, 0));
        return this;
    }

    @SuppressLint("SetTextI18n")
    public ProductQrCodeView setFlashSale(boolean flashSale, String time){
        if (flashSale){
            // Appends a fixed suffix to the given time; the time label and tag are shown together
            // and hidden together with GONE, so they take no space when there is no flash sale.
            flashSaleTimeView.setText(time + "开抢");
            flashSaleTimeView.setVisibility(VISIBLE);
            flashSaleTagView.setVisibility(VISIBLE);
        } else {
            flashSaleTimeView.setVisibility(GONE);
            flashSaleTagView.setVisibility(GONE);
        }
        return this;
    }

}
