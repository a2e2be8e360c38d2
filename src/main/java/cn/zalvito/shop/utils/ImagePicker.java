package cn.zalvito.shop.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.zalvito.album.activity.AlbumActivity;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.camera.CameraActivity;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.widget.ImageSourceDialog;

/**
 * Gets one picture for an activity, from the camera (album CameraActivity) or the album
 * (AlbumActivity), optionally cropped to the centre at a given size. The host starts it
 * (show / takePhoto / pickFromAlbum), forwards its onActivityResult (and, after show, the
 * permission grant) and receives the picture file through the PickCallback.
 */
public class ImagePicker {

    /**
     * The picked picture, or that the pick was given up.
     */
    public interface PickCallback {
        void onPicked(String path, Uri uri);

        void onCancel();
    }

    private static final int ACTION_NONE = 0;
    private static final int ACTION_CAMERA = 1;
    private static final int ACTION_ALBUM = 2;

    private final Activity activity;
    private final boolean crop;
    private final int cropWidth;
    private final int cropHeight;
    private final int cameraRequestCode;
    private final int albumRequestCode;
    private final PickCallback callback;
    /**
     * Which flow waits for a result or a permission. Results that arrive while it is ACTION_NONE
     * are ignored.
     */
    private int pendingAction = ACTION_NONE;
    private File photoFile;

    private ImagePicker(Builder builder) {
        this.activity = builder.activity;
        this.crop = builder.crop;
        this.cropWidth = builder.cropWidth;
        this.cropHeight = builder.cropHeight;
        this.cameraRequestCode = builder.cameraRequestCode;
        this.albumRequestCode = builder.albumRequestCode;
        this.callback = builder.callback;
    }

    /**
     * Lets the user choose camera or album. The camera needs the CAMERA permission: when it is
     * missing it is requested and the host passes the grant to onPermissionsGranted.
     */
    public void show() {
        new ImageSourceDialog(activity, ImageSourceDialog.TYPE_WEB) {
            @Override
            public void onAlbumSelected() {
                pickFromAlbum();
            }

            @Override
            public void onDefaultSelected() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onTakePhoto() {
                if (activity instanceof CompereBaseActivity) {
                    // Set before asking, so the grant forwarded to onPermissionsGranted opens the
                    // camera. Hosts that are not CompereBaseActivity get the camera without a
                    // permission request.
                    pendingAction = ACTION_CAMERA;
                    new PermissionHelper((CompereBaseActivity) activity).requestPermissions(false, false, null,
                            cameraRequestCode, Manifest.permission.CAMERA);
                } else {
                    takePhoto();
                }
            }
        }.show();
    }

    /**
     * Continues the action that waited for a permission.
     */
    public void onPermissionsGranted() {
        // This is reset to ACTION_NONE after each handled result, so a later grant does nothing.
        if (pendingAction == ACTION_CAMERA) {
            takePhoto();
        } else if (pendingAction == ACTION_ALBUM) {
            pickFromAlbum();
        }
    }

    public void takePhoto() {
        // Set here too, so hosts that call takePhoto directly still have their result matched.
        pendingAction = ACTION_CAMERA;
        File dir = new File(activity.getCacheDir(), "picker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A new file per shot in cache/picker. The camera screen is given its path, and afterwards
        // only its existence is checked.
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("outputFilePath", photoFile.getAbsolutePath()), cameraRequestCode);
    }

    public void pickFromAlbum() {
        pendingAction = ACTION_ALBUM;
        activity.startActivityForResult(new Intent(activity, AlbumActivity.class)
                .putExtra("max_chosen", 1)
                .putExtra("can_video", false)
                .putExtra("has_camera", false), albumRequestCode);
    }

    /**
     * Handles the result of the camera or album screen this picker opened (the host passes
     * successful results; anything else ends the pick as cancelled).
     */
    public void onActivityResult(int requestCode, Intent data) {
        String path = null;
        // With setRequestCode both codes are equal, so pendingAction is what tells camera and
        // album apart.
        if (pendingAction == ACTION_CAMERA && requestCode == cameraRequestCode) {
            // If no file was written, the pick ends as onCancel.
            if (photoFile != null && photoFile.exists()) {
                path = photoFile.getAbsolutePath();
            }
        } else if (pendingAction == ACTION_ALBUM && requestCode == albumRequestCode) {
            // Only the first returned image is used.
            ArrayList<ImageBean> images = data == null ? null : data.<ImageBean>getParcelableArrayListExtra("image_list");
            if (images != null && !images.isEmpty()) {
                path = images.get(0).getPath();
            }
        } else {
            // Other request codes leave pendingAction untouched, so the host may forward every
            // result here.
            return;
        }
        // Cleared before the callback, so the same result forwarded twice is not handled again.
        pendingAction = ACTION_NONE;
        // Cropping needs both sizes above zero; otherwise the uncropped path is delivered. A
        // failed crop gives null and so onCancel.
        if (path != null && crop && cropWidth > 0 && cropHeight > 0) {
            path = cropCenter(path);
        }
        // Without a callback the result is dropped, though a crop file may already be written.
        if (callback == null) {
            return;
        }
        if (path == null) {
            callback.onCancel();
        } else {
            callback.onPicked(path, Uri.fromFile(new File(path)));
        }
    }

    /**
     * The largest centre part with the crop's proportions, scaled to cropWidth x cropHeight and
     * saved as a new JPEG; null when the picture cannot be read.
     */
    private String cropCenter(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // Crop 300x200 (ratio 1.5) on a 1000x500 picture: full width would need height 667 > 500,
        // so the cut is 750x500 from x 125. On 4000x3000 the cut is 4000x2667 from y 166.
        float targetRatio = cropWidth / (float) cropHeight;
        int width = source.getWidth();
        int height = source.getHeight();
        int cutWidth = width;
        int cutHeight = Math.round(width / targetRatio);
        if (cutHeight > height) {
            cutHeight = height;
            cutWidth = Math.round(height * targetRatio);
        }
        Bitmap cut = Bitmap.createBitmap(source, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, cropWidth, cropHeight, true);
        // Written beside the original, which is kept. The callback receives the crop's path.
        File out = new File(new File(activity.getCacheDir(), "picker"), "crop_" + System.currentTimeMillis() + ".jpg");
        // The folder may not exist yet when the picture came from the album.
        out.getParentFile().mkdirs();
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            // A write failure returns null, so the pick ends as onCancel.
            return null;
        } finally {
            // cut may be source itself, and scaled may be cut itself, when no change was needed.
            // Each distinct bitmap is recycled once.
            if (scaled != cut) {
                scaled.recycle();
            }
            if (cut != source) {
                cut.recycle();
            }
            source.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * Configures an ImagePicker. Request codes default to 1001 (camera) and 1002 (album).
     */
    public static class Builder {
        private Activity activity;
        private boolean crop;
        private int cropWidth;
        private int cropHeight;
        private int cameraRequestCode = 1001;
        private int albumRequestCode = 1002;
        private int cropRequestCode = 1003;
        private PickCallback callback;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /**
         * Width in pixels of the cropped picture.
         */
        public Builder setCropWidth(int width) {
            this.cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            this.cropHeight = height;
            return this;
        }

        public Builder setCameraRequestCode(int requestCode) {
            this.cameraRequestCode = requestCode;
            return this;
        }

        public Builder setAlbumRequestCode(int requestCode) {
            this.albumRequestCode = requestCode;
            return this;
        }

        /**
         * Request code of a crop step. The crop is done here without a screen of its own, so no
         * result ever comes back under this code; it is kept for hosts that route it.
         */
        public Builder setCropRequestCode(int requestCode) {
            this.cropRequestCode = requestCode;
            return this;
        }

        /**
         * One request code for both camera and album.
         */
        public Builder setRequestCode(int requestCode) {
            // Sharing one code works because pendingAction separates the two flows.
            this.cameraRequestCode = requestCode;
            this.albumRequestCode = requestCode;
            return this;
        }

        public ImagePicker build(PickCallback callback) {
            // Only the activity is required. A null callback is allowed, and results are then
            // dropped.
            if (activity == null) {
                throw new IllegalStateException("setActivity first");
            }
            this.callback = callback;
            return new ImagePicker(this);
        }
    }
}
