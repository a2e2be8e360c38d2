/*
 * Builds a product share card by inflating a fixed layout and filling its text and image fields
 * through chained setters. The avatar, product image and QR code load asynchronously through
 * ImageLoader. Each successful load, and each direct setImageBitmap call, increments loadedCount
 * and calls checkAllLoaded. That method fires the listener's onAllLoaded once the count equals
 * targetCount. A failed remote load calls onLoadFailed instead. Callers set the listener and
 * targetCount before starting loads, and call reset between uses so counts from an earlier card do
 * not carry over.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class MaterialProductQrCodeView extends FrameLayout {

    private ImageView avatarView;
    private TextView nameView;


    private TextView titleView;
    private TextView describeView;
    private ImageView imageView;
    private ImageView qrCodeView;
    private TextView priceView;
    private TextView flashSaleTimeView;
    private View flashSaleTagView;

    // images loaded indicator
    private int targetCount;
    /**
     * Only ever increases until reset. It is compared with targetCount by equality, so it must
     * land exactly on that value for onAllLoaded to fire.
     */
    private int loadedCount;

    public MaterialProductQrCodeView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MaterialProductQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialProductQrCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }


    private void initViews() {
        // The layout is inflated without a parent and then added as this FrameLayout's child. The
        // findViewById calls below search inside that child.
        View rootView = inflate(getContext(), R.layout.widget_product_qr_code, null);
        addView(rootView);
        nameView = findViewById(R.id.name);
        avatarView = findViewById(R.id.avatar);
        titleView = findViewById(R.id.title);
        describeView = findViewById(R.id.describe);
        imageView = findViewById(R.id.image);
        qrCodeView = findViewById(R.id.qr_code);
        priceView = findViewById(R.id.price);
        flashSaleTimeView = findViewById(R.id.flash_sale_time);
        flashSaleTagView = findViewById(R.id.flash_sale_tag);
        targetCount = 0;
        loadedCount = 0;
    }


    /**
     * onAllLoaded is called when loadedCount reaches targetCount. onLoadFailed is called once for
     * each remote image that fails.
     */
    interface QrLoadListener {
        void onAllLoaded();

        void onLoadFailed();
    }

    private QrLoadListener loadListener;


    public MaterialProductQrCodeView setLoadListener(QrLoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }


    /**
     * Set to the number of image loads that count toward completion. For example, use 3 for
     * avatar, product image and QR code, so onAllLoaded fires on the third success.
     */
    public MaterialProductQrCodeView setTargetCount(int targetCount) {
        this.targetCount = targetCount;
        return this;
    }


    /**
     * Clears both counters only; the listener and the content already shown stay as they are.
     */
    public void reset() {
        targetCount = 0;
        loadedCount = 0;
    }


    public MaterialProductQrCodeView setName(String name) {
        nameView.setText(name);
        return this;
    }

    public MaterialProductQrCodeView setAvatar(String avatar) {
        // R.mipmap.default_l is passed as the placeholder. The callback runs later, so this method
        // returns before the avatar is shown or counted.
        ImageLoader.loadBitmapInto(getContext(), avatar, R.mipmap.default_l, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // Crops the bitmap to a circle whose diameter is the bitmap width. For a 200x300
                // bitmap the circle is centred at (100,100) with radius 100, and the lower 100
                // rows stay transparent.
                int length = resource.getWidth();

                Bitmap circleBitmap = Bitmap.createBitmap(length, resource.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circleBitmap);
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawCircle(length / 2, length / 2, length / 2, paint);
                // The xfermode is set after the circle is drawn, so only the bitmap draw is
                // masked. Setting it before the circle would leave the result empty, because
                // SRC_IN keeps only pixels where the destination already has content.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(resource, 0, 0, paint);

                avatarView.setImageBitmap(circleBitmap);
                loadedCount++;
                checkAllLoaded();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A failure leaves loadedCount unchanged. The listener is told only if one is set.
                if (loadListener != null) {
                    loadListener.onLoadFailed();
                }
            }
        });
        return this;
    }

    public MaterialProductQrCodeView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialProductQrCodeView setDescribe(String describe) {
        describeView.setText(describe);
        return this;
    }


    public MaterialProductQrCodeView setImageUrl(String url) {
        ImageLoader.loadBitmapInto(getContext(), url, R.mipmap.default_l, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(bitmap);
                loadedCount++;
                checkAllLoaded();

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (loadListener != null) {
                    loadListener.onLoadFailed();
                }
            }
        });
        return this;
    }


    /**
     * Counts as one loaded image straight away and synchronously, so it uses one slot of
     * targetCount just as setImageUrl does.
     */
    public MaterialProductQrCodeView setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        loadedCount++;
        checkAllLoaded();
        return this;
    }


    public MaterialProductQrCodeView setQrCodeUrl(String url) {
        ImageLoader.loadBitmapInto(getContext(), url, R.mipmap.default_m, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                qrCodeView.setImageBitmap(bitmap);
                loadedCount++;
                checkAllLoaded();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (loadListener != null) {
                    loadListener.onLoadFailed();
                }
            }
        });
        return this;
    }

    @SuppressLint("SetTextI18n")
    public MaterialProductQrCodeView setPrice(String price) {
        // The raw price string goes through StringUtils.formatYuanPrice with 0 as its second
        // argument.
        priceView.setText(StringUtils.formatYuanPrice(price, 0));
        return this;
    }

    @SuppressLint("SetTextI18n")
    public MaterialProductQrCodeView setFlashSale(boolean flashSale, String flashSaleTime) {
        if (flashSale) {
            // The time text is shown with a suffix appended; when flashSale is false both views
            // are hidden, so a reused view drops the earlier state.
            flashSaleTimeView.setText(flashSaleTime + "开抢");
            flashSaleTimeView.setVisibility(VISIBLE);
            // Each visibility change is also reported to VdsAgent right after it is applied.
            VdsAgent.onSetViewVisibility(flashSaleTimeView, VISIBLE);
            flashSaleTagView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(flashSaleTagView, VISIBLE);
        } else {
            flashSaleTimeView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(flashSaleTimeView, GONE);
            flashSaleTagView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(flashSaleTagView, GONE);
        }
        return this;
    }


    /**
     * Called after every counted load. Unlike the failure callbacks, this path expects
     * loadListener to have been set before the count reaches targetCount.
     */
    public void checkAllLoaded() {
        if (loadedCount == targetCount) {
            loadListener.onAllLoaded();
        }
    }
}
