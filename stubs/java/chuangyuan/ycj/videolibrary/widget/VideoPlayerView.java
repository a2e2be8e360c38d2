// Stand-in for yjPlay's chuangyuan.ycj.videolibrary.widget.VideoPlayerView (the player view of the yjPlay video
// player library, VideoPlayModule; not served). A FrameLayout holding, bottom to top: the preview ImageView,
// a load layout (a centred ProgressBar, hidden while nothing loads), and the app's controller layout named by
// the attribute app:controller_layout_id (its mute/download/magnify buttons ...). Child views written inside
// the element in XML come above these. No video is decoded: ExoUserPlayer keeps the play state.
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class VideoPlayerView extends FrameLayout {

    private final ImageView previewImage;
    private final FrameLayout loadLayout;
    private View controllerView;
    private boolean keepAspectRatio;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadLayout = new FrameLayout(context);
        loadLayout.addView(new ProgressBar(context),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadLayout.setVisibility(GONE);
        addView(loadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int controllerLayoutId = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("controller_layout_id".equals(attrs.getAttributeName(i))) {
                    controllerLayoutId = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (controllerLayoutId != 0) {
            controllerView = LayoutInflater.from(context).inflate(controllerLayoutId, this, false);
            addView(controllerView);
        }
    }

    public ImageView getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
    }

    public View getLoadLayout() {
        return loadLayout;
    }

    /** The controller layout inflated from app:controller_layout_id, or null. */
    public View getControllerView() {
        return controllerView;
    }

    /** True: the video keeps its own aspect ratio inside the view (the preview is fitted, not cropped). */
    public void setFlag(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
        previewImage.setScaleType(keepAspectRatio ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    /** Shows the controller layout. */
    public void showControllerView() {
        if (controllerView != null) {
            controllerView.setVisibility(VISIBLE);
        }
    }
}
