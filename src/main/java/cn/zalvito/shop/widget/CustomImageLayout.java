/*
 * Lays out a post's images: one image sized to its own aspect ratio with an optional video badge,
 * or several in a grid. loadImages copies the URLs, rebuilds the children and starts the loads.
 * onMeasure derives the height from the image count, and onLayout places children in cells, two
 * per row for exactly four images and three per row otherwise. For one image, the loaded bitmap
 * sets singleWidth and singleHeight, which measuring and layout then use. Views are kept between
 * calls: one single-image view, one video badge and a per-position cache of grid views.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class CustomImageLayout extends FrameLayout {

    /**
     * Longest side of a single image, and the width used when there are zero or one images.
     */
    public static final int imageSize = (int) (Enums.dp100 * 1.8);
    /**
     * Gap taken off each grid cell's width and height.
     */
    public static final int spacing = (int) (Enums.dp100 * 0.05);

    private int layoutWidth;
    private ImageView singleImageView;

    private SparseArray<ImageView> imageViewCache = new SparseArray<>(9);
    /**
     * Copy of the URLs being shown; its size selects the case in measuring and layout.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Size of the single image once its bitmap is known; loadImages resets only singleHeight to
     * imageSize.
     */
    private int singleHeight = imageSize;
    private int singleWidth = imageSize;
    private View videoIcon;

    private OnItemClickListener itemClickListener;

    public CustomImageLayout(Context context) {
        this(context, null);
    }

    public CustomImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageList(List<String> imageUrls) {
        loadImages(imageUrls, false);
    }

    public void setItemOnClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * removeAllViews also clears imageUrls, so it must run before addAll, or the new URLs would be
     * wiped. The click listeners read the list passed in, not the copy.
     */
    public void loadImages(@NonNull final List<String> imageUrls, boolean showVideoIcon) {
        this.removeAllViews();
        this.imageUrls.addAll(imageUrls);

        // Only Targets are ever stored as the tag (see setTag), so this cast holds; clearing the
        // earlier single-image request keeps its bitmap from arriving after a new list is set.
        Target<?> tag = (Target<?>) getTag();
        if (tag != null) {
            Glide.clear(tag);
        }
        singleHeight = imageSize;
        switch (imageUrls.size()) {
            // With nothing to show, relayout collapses the view to zero height.
            case 0:
                requestLayout();
                break;
            case 1:
                if (singleImageView == null) {
                    singleImageView = new ImageView(getContext());
                }
                singleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder shows until the bitmap arrives.
                singleImageView.setImageResource(R.mipmap.default_m);
                singleImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(0, imageUrls.get(0));
                        }
                    }
                });
                this.addView(singleImageView);
                // Loading into a target instead of the view lets the bitmap's size decide the
                // view's size.
                Target<Bitmap> target = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        LogUtils.error("-----------------------图片加载失败: ");
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int originalWidth = resource.getWidth();
                        int originalHeight = resource.getHeight();
                        int betterWidth;
                        int betterHeight;
                        // Fits the longer side to imageSize and keeps the ratio; e.g. with
                        // imageSize 360, a 600x1200 bitmap gives 180x360 and a 1200x600 one gives
                        // 360x180.
                        if (originalWidth < originalHeight) {
                            betterWidth = (int) ((float) originalWidth * ((float) imageSize / (float) originalHeight));
                            betterHeight = imageSize;
                        } else {
                            betterWidth = imageSize;
                            betterHeight = (int) (betterWidth / (float) originalWidth * (float) originalHeight);
                        }
                        // The bitmap is rescaled only when the fitted width is smaller; a smaller
                        // bitmap is set as it is, and FIT_CENTER fits it to the view.
                        if (betterWidth < resource.getWidth()) {
                            resource = Bitmap.createScaledBitmap(resource, betterWidth, betterHeight, true);
                            singleImageView.setImageBitmap(resource);
                        } else {
                            singleImageView.setImageBitmap(resource);
                        }
                        // Bounds are applied at once, then requestLayout makes onMeasure and
                        // onLayout use the new size.
                        singleImageView.layout(0, 0, betterWidth, betterHeight);
                        singleHeight = betterHeight;
                        singleWidth = betterWidth;
                        requestLayout();
                    }
                };
                // Stored so that the next loadImages can clear this request.
                setTag(target);
                ImageLoader.loadBitmapInto(getContext(), imageUrls.get(0), R.mipmap.default_m, target);
                if (showVideoIcon) {
                    if (videoIcon == null) {
                        // Created once as a centred square 0.8 dp100 on each side; later loads add
                        // the same view again.
                        videoIcon = new View(getContext());
                        LayoutParams layoutParams = (LayoutParams) videoIcon.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LayoutParams((int) (Enums.dp100 * 0.8), (int) (Enums.dp100 * 0.8));
                        }
                        layoutParams.width = (int) (Enums.dp100 * 0.8);
                        layoutParams.height = (int) (Enums.dp100 * 0.8);
                        layoutParams.gravity = Gravity.CENTER;
                        videoIcon.setLayoutParams(layoutParams);
                        videoIcon.setBackgroundResource(R.mipmap.icon_material_video_image);
                    }
                    addView(videoIcon);
                }
                break;
            default:
                // Each position reuses its cached view; Glide.clear drops that view's previous
                // request before the new load.
                for (int i = 0; i < imageUrls.size(); i++) {
                    ImageView imageView = obtainImageView(i);
                    addView(imageView);
                    final int position = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position, imageUrls.get(position));
                            }
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.clear(imageView);
                    ImageLoader.loadImageWithPlaceholder(getContext(), imageView, imageUrls.get(i), R.mipmap.default_m);
                }
                requestLayout();
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent spec and height from the count; e.g. for width 900, two or
        // three images give 300, four to six give 600, and seven or more give 900.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = measuredWidth;
        switch (imageUrls.size()) {
            case 0:
                measuredHeight = 0;
                measuredWidth = imageSize;
                break;
            case 1:
                // Width stays imageSize rather than singleWidth, while the height follows the
                // loaded bitmap.
                measuredWidth = imageSize;
                measuredHeight = singleHeight;
                break;
            case 2:
            case 3:
                measuredHeight = measuredWidth / 3;
                break;
            case 4:
            case 5:
            case 6:
                measuredHeight = measuredWidth * 2 / 3;
                break;
            default:
                break;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutWidth = r - l;
        // Shadows the field: here it is the grid cell side, a third of the width minus spacing;
        // e.g. width 900 and spacing 10 give 290-pixel cells every 300 pixels.
        int singleWidth = layoutWidth / 3 - spacing;
        List<String> imageSet = imageUrls;
        switch (imageSet.size()) {
            case 0:
                super.onLayout(changed, 0, 0, r, 0);
                break;
            case 1:
                // FrameLayout places the children inside the single image's box, centring the
                // video badge on it; image views are then stretched to fill that box.
                super.onLayout(changed, 0, 0, this.singleWidth, singleHeight);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof ImageView) {
                        child.layout(0, 0, this.singleWidth, this.singleHeight);
                    }
                }
                break;
            case 4:
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Two columns; e.g. with width 900, i = 3 sits at (300, 300).
                    int l1 = (i % 2) * layoutWidth / 3;
                    int t1 = i / 2 * layoutWidth / 3;
                    child.layout(l1, t1, l1 + singleWidth, t1 + singleWidth);
                }
                break;
            default:
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Three columns; e.g. with width 900, i = 4 sits at (300, 300) and i = 7 at
                    // (300, 600).
                    int l1 = (i % 3) * layoutWidth / 3;
                    int t1 = i / 3 * layoutWidth / 3;
                    child.layout(l1, t1, l1 + singleWidth, t1 + singleWidth);
                }
                break;
        }
    }

    private ImageView obtainImageView(int position) {
        ImageView imageView = imageViewCache.get(position);
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageViewCache.put(position, imageView);
        } else {
            // A reused view is reset to the placeholder so its old image does not show while the
            // new one loads.
            imageView.setImageResource(R.mipmap.default_m);
        }
        return imageView;
    }

    @Override
    public void setTag(Object tag) {
        // Any tag that is not a Target is dropped with a message, which keeps the cast in
        // loadImages valid.
        if (!(tag instanceof Target)) {
            System.out.println("无法设置tag");
        } else {
            super.setTag(tag);
        }
    }

    @Override
    public void removeAllViews() {
        // Clearing imageUrls along with the children keeps the count used by measuring and layout
        // in step with what is shown.
        super.removeAllViews();
        imageUrls.clear();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String url);
    }
}
