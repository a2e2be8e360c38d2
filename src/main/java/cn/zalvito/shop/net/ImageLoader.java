/*
 * Static helpers that wrap Glide 3 request chains for loading images from URLs, file paths or
 * resource ids into ImageViews, view backgrounds, plain targets and callbacks. Each method picks a
 * Glide.with overload, so the request follows the lifecycle of the given Context, Activity or
 * Fragment. It then chains the same few options: source-only disk caching, placeholder and error
 * images, transformations and fixed sizes. Results not bound to an ImageView go through the nested
 * ImageCallback, whose onLoadFailed reports failure without the exception. Only loadBitmapSync
 * blocks; all others return without waiting for the image.
 */
package cn.zalvito.shop.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalvito.shop.activity.MainActivity;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide工具类
 */
public class ImageLoader {

    /**
     * 加载本地文件图片
     *
     * @param path    文件路径
     * @param img     ImageView
     * @param mErrorR 错误占位图片
     */
    public static void loadFileImage(Activity activity, final String path, ImageView
            img, CircleBorderTransform circleBorderTransform, int mErrorR) {
        loadImageWithTransform(activity, img, "file://" + path, circleBorderTransform, mErrorR);
    }

    /**
     * url加载图片
     *
     * @param imgUrl 图片链接
     * @param img    ImageView
     */
    public static void loadImage(Context context, ImageView img, String imgUrl) {
        // DiskCacheStrategy.SOURCE caches only the original downloaded data on disk, so each
        // differently sized or transformed display decodes again from that one cached source; the
        // request is tied to the given context's lifecycle.
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    /**
     * url加载图片带有监听器(用于获取图片宽、高、下载成功/失败)
     *
     * @param imgUrl 图片链接
     * @param img    ImageView
     */
    public static void loadImageWithListener(Context context, ImageView img, String imgUrl, com.bumptech.glide.request.RequestListener<? super String, GlideDrawable> requestListener, int placeholder) {
        // The listener is called before the ImageView is updated, which lets it read the
        // drawable's size; if it returns true Glide leaves the view alone. The placeholder id also
        // serves as the error image.
        Glide.with(context)
                .load(imgUrl)
                .listener(requestListener)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder)
                .error(placeholder)
                .into(img);
    }


    /**
     * 加载Fragment图片
     */
    public static void loadFragmentImage(Fragment fragment, ImageView img, String imgUrl) {
        // Binding to the Fragment lets Glide pause and clear the request with that fragment's
        // lifecycle rather than the whole activity's.
        Glide.with(fragment)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    /**
     * 加载activity图片
     */
    public static void loadActivityImage(FragmentActivity activity, ImageView img, String imgUrl) {
        // Same chain as loadFragmentImage but scoped to the FragmentActivity's lifecycle.
        Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    public static void loadImageCenterCrop(Context context, ImageView imageView, String imgUrl) {
        DrawableTypeRequest<String> request = Glide.with(context)
                .load(imgUrl);
        // centerCrop is requested only when the view is already set to CENTER_CROP; other scale
        // types get Glide's default handling. No disk cache strategy is set here, so Glide's
        // default applies.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            request.centerCrop();
        }
        request.into(imageView);

    }


    /**
     * The same resource id is shown while loading and again if the load fails, so a failed load
     * leaves the placeholder in place rather than an empty view.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView img, String imgUrl, int placeholder) {
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder)
                .error(placeholder)
                .into(img);
    }

    /**
     * Fragment-scoped variant of loadImageWithPlaceholder; the method below is the activity-scoped
     * one, with identical options.
     */
    public static void loadFragmentImageWithPlaceholder(Fragment fragment, ImageView img, String imgUrl, int placeholderId) {
        Glide.with(fragment)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(img);
    }

    public static void loadActivityImageWithPlaceholder(FragmentActivity activity, ImageView img, String imgUrl, int placeholderId) {
        Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(img);
    }

    /**
     * No placeholder is shown while loading, only the error image on failure, and dontAnimate
     * turns off the cross-fade so the image appears in one step.
     */
    public static void loadMainImage(MainActivity context, ImageView img, String imgUrl, int placeholderId) {
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .error(placeholderId)
                .into(img);
    }

    /**
     * Takes a Drawable instead of a resource id, and the same Drawable instance is used for both
     * the loading and the error state.
     */
    public static void loadImageWithDrawable(Context context, ImageView img, String imgUrl, Drawable placeholderDrawable) {
        Glide.with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .into(img);
    }

    public static void loadActivityImageWithDrawable(FragmentActivity activity, ImageView img, String imgUrl, Drawable placeholderDrawable) {
        Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .into(img);
    }

    /**
     * The single BitmapTransformation is wrapped in an array for Glide's varargs transform call;
     * once a transformation is set, Glide no longer applies its automatic scale-type crop to the
     * ImageView.
     */
    public static void loadImageWithTransform(Context context, ImageView view, String path, com.bumptech.glide.load.resource.bitmap.BitmapTransformation bitmapTransformation, int placeholderId) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{bitmapTransformation})
                .into(view);
    }


    /**
     * A ViewTarget lets any View receive the image, here as its background; it waits until the
     * view has been measured, so the image is decoded to the view's size.
     */
    public static void setBackgroundImage(Context context, final View view, String url) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new ViewTarget<View, GlideDrawable>(view) {
                    @Override
                    public void onResourceReady(GlideDrawable resource2, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The drawable's getCurrent result becomes the background; the view
                        // parameter is final so the anonymous target can reach it.
                        view.setBackground(resource2.getCurrent());
                    }
                });
    }

    /**
     * Fragment-scoped counterpart of loadImageWithTransform, with the same caching, placeholder
     * and error options.
     */
    public static void loadFragmentImageWithTransform(Fragment fragment, ImageView view, String path, com.bumptech.glide.load.resource.bitmap.BitmapTransformation bitmapTransformation, int placeholderId) {
        Glide.with(fragment)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{bitmapTransformation})
                .into(view);
    }

    /**
     * asBitmap makes the request decode to a Bitmap, so the untyped Transformation passed in is
     * applied to that Bitmap rather than to a GlideDrawable.
     */
    public static void loadActivityImageWithFilter(FragmentActivity activity, ImageView imageView, String path, com.bumptech.glide.load.Transformation bitmabTransformation, int placeholderId) {
        Glide.with(activity)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new com.bumptech.glide.load.Transformation[]{bitmabTransformation})
                .into(imageView);
    }

    /**
     * Uses bitmapTransform rather than transform; on this drawable request both apply the given
     * bitmap transformation to the decoded image.
     */
    public static void loadActivityImageWithTransform(FragmentActivity activity, ImageView view, String path, com.bumptech.glide.load.resource.bitmap.BitmapTransformation bitmapTransformation, int placeholderId) {
        Glide.with(activity)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{bitmapTransformation})
                .into(view);
    }

    /**
     * 是否开启缓存根据参数
     */
    public static void loadFragmentImageWithTransformFlag(Fragment fragment, ImageView view, String path, com.bumptech.glide.load.resource.bitmap.BitmapTransformation bitmapTransformation, int placeholderId, boolean isSkip) {
        // With isSkip true, Glide neither reads from nor writes to the memory cache for this
        // request; no disk strategy is set, so Glide's default disk caching still applies.
        Glide.with(fragment)
                .load(path)
                .skipMemoryCache(isSkip)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{bitmapTransformation})
                .into(view);
    }


    /**
     * Hands the loaded drawable to ImageCallback.onResourceReady instead of a view, so callers
     * that override only onBitmapReady get nothing from this method; the viewless SimpleTarget
     * loads at original size.
     */
    public static void loadActivityCallback(Activity activity, String path, final ImageCallback callback, int placeholderId) {
        Glide.with(activity)
                .load(path)
                .placeholder(placeholderId)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        callback.onResourceReady(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The base failure handling runs first, then the caller is told, without
                        // the exception or error drawable.
                        callback.onLoadFailed();
                    }
                });
    }

    /**
     * 设置宽高
     */
    public static void loadBitmapSized(Context context, String path, int with, int height, final ImageCallback callback) {
        // SimpleTarget(with, height) gives Glide fixed dimensions to decode and downsample against
        // instead of measuring a view, and then passes the bitmap to onBitmapReady.
        Glide.with(context)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(with, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }


    /**
     * With no size given, SimpleTarget requests the image at its original dimensions, so large
     * images produce full-size bitmaps in memory.
     */
    public static void loadBitmap(Context context, String path, final ImageCallback callback) {
        Glide.with(context)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }

    /**
     * Fragment-scoped version of loadBitmapSized.
     */
    public static void loadFragmentBitmapSized(Fragment fragment, String path, int width, int height, final ImageCallback callback) {
        Glide.with(fragment)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });

    }


    /**
     * Fragment-scoped version of loadBitmap, at original size.
     */
    public static void loadFragmentBitmap(Fragment fragment, String path, final ImageCallback callback) {
        Glide.with(fragment)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });

    }

    /**
     * Activity-scoped version of loadBitmapSized.
     */
    public static void loadActivityBitmapSized(FragmentActivity activity, String path, int width, int height, final ImageCallback callback) {
        Glide.with(activity)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }

    /**
     * Activity-scoped version of loadBitmap, at original size.
     */
    public static void loadActivityBitmap(FragmentActivity activity, String path, final ImageCallback callback) {
        Glide.with(activity)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }

    /**
     * The placeholder goes to a SimpleTarget that has no view to draw it on, so only the bitmap or
     * the failure reaches the callback.
     */
    public static void loadActivityBitmapPlaceholder(FragmentActivity activity, String path, int placeholderId, final ImageCallback callback) {
        Glide.with(activity)
                .load(path)
                .asBitmap()
                .placeholder(placeholderId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }


    /**
     * downloadOnly fetches the source into Glide's disk cache and hands the cached File to the
     * target instead of decoding an image.
     */
    public static void loadFile(Context context, String path, Target<File> target) {
        // A null path starts no request at all, so the target receives no callback of any kind.
        if (path != null) {
            Glide.with(context)
                    .load(path)
                    .downloadOnly(target);
        }
    }

    public static void loadFragmentFile(Fragment fragment, String path, Target<File> target) {
        if (path != null) {
            Glide.with(fragment)
                    .load(path)
                    .downloadOnly(target);
        }
    }

    /**
     * centerCrop is applied for the target's size; as with loadFile, a null path skips the request
     * and the target is never called.
     */
    public static void loadBitmapInto(Context context, String path, int placeholderId, Target<Bitmap> target) {
        if (path != null) {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .placeholder(placeholderId)
                    .centerCrop()
                    .into(target);
        }
    }

    /**
     * Blocks the calling thread until the bitmap is decoded at the given size, so it has to run
     * off the main thread; decode failures come back as ExecutionException.
     */
    public static Bitmap loadBitmapSync(Context context, File file, int with, int height) throws ExecutionException, InterruptedException {
        return Glide.with(context)
                .load(file)
                .asBitmap()
                .into(with, height)
                .get();
    }

    public static void loadResourceImage(FragmentActivity activity, ImageView imageView, int drawable) {
        // The resource id is both the image and its placeholder, so the drawable shows at once
        // while Glide decodes it.
        Glide.with(activity).load(drawable).placeholder(drawable).into(imageView);
    }

    /**
     * Decodes the bitmap first to learn its size, resizes the ImageView to the bitmap's aspect
     * ratio at the view's current width, then loads the same path again into the view.
     */
    public static void loadImageAndResize(final Context context, final String path, final ImageView imageView) {
        Glide.with(context)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Multiplying before dividing keeps integer precision: an 800x400 bitmap
                        // in a 1080 px wide view gives 400 * 1080 / 800 = 540. A view not yet laid
                        // out has width 0, which gives height 0.
                        params.height = resource.getHeight() * imageView.getWidth() / resource.getWidth();
                        imageView.setLayoutParams(params);
                        // This second request can be served from the source data the first request
                        // cached on disk.
                        Glide.with(context)
                                .load(path)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(imageView);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the view keeps its current size, no image is set and the
                        // caller is not notified.
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * 加载图片并按照图片宽高比例设置imageview宽高比例
     */
    public static void loadImageAspectRatio(Context context, String path, final ImageView imageView) {
        // Unlike loadImageAndResize, this sets the decoded bitmap directly and leaves sizing to
        // the ConstraintLayout ratio.
        Glide.with(context)
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Only ConstraintLayout children get a ratio, e.g. an 800x400 bitmap sets
                        // "800:400"; ConstraintLayout applies it only when one dimension is set to
                        // match constraints.
                        if (params instanceof ConstraintLayout.LayoutParams) {
                            ((ConstraintLayout.LayoutParams) params).dimensionRatio = resource.getWidth() + ":" + resource.getHeight();
                            imageView.setLayoutParams(params);
                        }
                        // The bitmap is set even when the parent is not a ConstraintLayout,
                        // leaving the view's size unchanged.
                        imageView.setImageBitmap(resource);
                    }
                });
    }


    /**
     * Callback for the target-based loaders: bitmap loads call onBitmapReady, loadActivityCallback
     * calls onResourceReady, and all of them call onLoadFailed on failure.
     */
    public abstract static class ImageCallback {

        /**
         * Abstract, so every subclass must implement it, even one used only with
         * loadActivityCallback, which never calls it.
         */
        public abstract void onBitmapReady(Bitmap bitmap);

        /**
         * Empty by default; only loadActivityCallback calls it.
         */
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

        }

        /**
         * Empty by default, so failures are ignored unless a subclass overrides it.
         */
        public void onLoadFailed() {

        }

    }
}
