/*
 * Supplies ViewPager pages for a list of LoopViewBean items, building either a video player page
 * or an image page for each position and caching every built view by position. instantiateItem
 * hands off to createPageView, which either re-adds a cached view or builds a new one, wires its
 * clicks to the ItemListener or to handleControlClick, and adds it to the container. Video pages
 * share one player held by VideoPlayerManager. The first video page built while the manager has no
 * player creates it, and later pages retarget it to their own view. handleControlClick toggles
 * that shared player's volume or downloads a bean's first URL. Image pages load into a zoomable
 * view, where a loading dialog covers a thumbnail-then-full-image load, or into a plain stretched
 * ImageView.
 */
package cn.zalvito.shop.widget.loopview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.DownloadNotifier;
import cn.zalvito.shop.widget.ZoomImageView;
import cn.zalvito.shop.widget.LoadingDialog;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;
import java.util.List;

public class LoopViewAdapter extends PagerAdapter {

    /**
     * Used to inflate pages, load images, build the loading dialog and create download notifiers.
     */
    private Context context;
    /**
     * Assigned only in loadImage, when the context is a BrowseImgActivity; until then it is null
     * and is passed to ImageLoader as it stands.
     */
    private CompereBaseActivity activity;
    /**
     * Built page views keyed by position. Entries are added once and never removed here, so
     * destroyItem only detaches a view, and the next instantiateItem for that position re-adds the
     * same instance.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private List<LoopViewBean> beans;
    /**
     * The last notifier and the URL it was made for; handleControlClick compares downloadUrl to
     * decide whether to reuse downloadTask.
     */
    private DownloadNotifier downloadTask;
    private String downloadUrl;
    private LoopViewAdapter.ItemListener listener;
    /**
     * The shared player as last fetched or created in createPageView. The play listener reads this
     * field when clicked, not when built, so it sees the most recent assignment.
     */
    private ExoUserPlayer player;
    private boolean zoomEnabled;//是否允许缩放
    /**
     * One dialog shared by every zoomable image page that has a thumbnail; each such page shows
     * it, and loadImage's callback dismisses it.
     */
    private LoadingDialog imageHelper;

    /**
     * beans must be non-null, because getCount and createPageView read it directly; the list is
     * stored, not copied.
     */
    public LoopViewAdapter(Context context, boolean zoomEnabled, List<LoopViewBean> beans) {
        this.context = context;
        this.zoomEnabled = zoomEnabled;
        this.beans = beans;
        this.imageHelper = new LoadingDialog(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page view itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        return createPageView(container,position);
    }

    /**
     * Returns the view for position after adding it to container in both branches. A cached view
     * keeps the listeners and images from its first build, and its bean is not read again.
     */
    public View createPageView(ViewGroup container, int position) {
        View view = null;
        if (viewCache.get(position) != null) {
            container.addView(viewCache.get(position));
            view = viewCache.get(position);
        } else {
            final LoopViewBean bean = beans.get(position);
            // getType yields only these two values, so view is set by one of the cases before
            // container.addView.
            switch (bean.getType()) {
                case LoopViewBean.TYPE_VIDEO:
                    view = View.inflate(context, R.layout.widget_video_page, null);
                    final VideoPlayerView playerView = (VideoPlayerView) view.findViewById(R.id.exo_play_context_id);
                    playerView.setFlag(true);//默认自适应宽高比
                    // The preview arrives asynchronously; the callback sets FIT_CENTER on the
                    // preview image before handing it the bitmap.
                    ImageLoader.loadBitmap(context, bean.getPreviewUrl(), new ImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            playerView.getPreviewImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
                            playerView.setPreviewImage(bitmap);
                        }
                    });
                    playerView.findViewById(R.id.magnify_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null){
                                // bean and position are those captured when this page was built.
                                listener.onVideoMagnify(bean,position);
                            }
                        }
                    });

                    final View bottomController = playerView.findViewById(R.id.exo_controller_bottom);
                    // Each page's bottom controls start hidden and are revealed half a second
                    // after play is pressed.
                    bottomController.setVisibility(View.INVISIBLE);
                    player = VideoPlayerManager.getInstance().getVideoPlayer();

                    // With no player yet, this page creates it with 0 as the first Builder
                    // argument, its own view and the bean's start position. Its URL, controller,
                    // full volume and end listener are set only in this branch.
                    if (player == null) {
                        player = new VideoPlayerManager.Builder(0, playerView)
                                .setPosition(bean.getPosition())
                                .setOnPlayClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The player may have moved to a later video page, so
                                        // the widgets are taken from the view it is on now.
                                        final VideoPlayerView target = player != null && player.getPlayerView() != null
                                                ? player.getPlayerView() : playerView;
                                        // The controller is looked up before posting, so the
                                        // delayed runnable shows the view that was current at
                                        // click time even if the player moves on within the 500
                                        // ms.
                                        final View controller = target.findViewById(R.id.exo_controller_bottom);
                                        new Handler(Looper.getMainLooper())
                                                .postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        controller.setVisibility(View.VISIBLE);
                                                    }
                                                }, 500);
                                        if (player != null) {
                                            // Re-seeks to the player's current position before
                                            // starting, so playback resumes where it stopped
                                            // rather than at the bean's start position.
                                            player.setPosition(player.getCurrentPosition());
                                            player.startPlayer();
                                        }
                                        target.getPreviewImage().setVisibility(View.GONE);
                                    }
                                })
                                .create();
                        // get(0) always has an element here: a bean is TYPE_VIDEO only when its
                        // map is non-empty, and the value is the first one inserted.
                        player.setPlayUri(bean.getUrlValues().get(0));
                        player.showControllerView();

                        player.getPlayer().setVolume(1.f);
                        player.addVideoInfoListener(new VideoInfoListener() {
                            @Override
                            public void onPlayStart(long maxTimeMs) {

                            }

                            @Override
                            public void onLoadingChanged() {

                            }

                            @Override
                            public void onPlayerError(@Nullable ExoPlaybackException e) {

                            }

                            @Override
                            public void onPlayEnd() {
                                // Hides the preview of the page that created the player, captured
                                // here, not of any page the player was later moved to.
                                playerView.getPreviewImage().setVisibility(View.GONE);
                            }

                            @Override
                            public void isPlaying(boolean playing) {

                            }
                        });
                    } else {
                        // Points the existing player at this page's view.
                        VideoPlayerManager.getInstance().switchTargetViewNew(playerView);
                        // A reused player is retargeted, repositioned and given this bean's URL. It
                        // keeps the volume and listeners set when it was created.
                        player.setPosition(bean.getPosition());
                        player.setPlayUri(bean.getUrlValues().get(0));
                    }

                    final View muteView = playerView.findViewById(R.id.mute);
                    // The icon mirrors the shared player's volume: exactly 0 shows icon_mute, and
                    // anything else shows icon_mute_selector. A page built while muted therefore
                    // starts with the muted icon.
                    muteView.setBackgroundResource(player.getPlayer().getVolume() == 0.f ? R.mipmap.icon_mute : R.mipmap.icon_mute_selector);
                    muteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mute and download buttons both route here; handleControlClick
                            // tells them apart by view id.
                            handleControlClick(v,bean);
                        }
                    });
                    playerView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleControlClick(v,bean);
                        }
                    });
                    break;
                case LoopViewBean.TYPE_IMAGE:
                    if (zoomEnabled){
                        ZoomImageView zoomView = new ZoomImageView(context);
                        String thumb = beans.get(position).getThumbUrl();
                        // With a thumbnail, a cancelable dialog is shown while loadImage fetches
                        // the thumbnail and then the full image. Without one, the full image loads
                        // directly over the default placeholder.
                        if (!StringUtils.isBlank(thumb)){
                            imageHelper.show();
                            imageHelper.setCancelable(true);
                            loadImage(zoomView,position,thumb,imageHelper);
                        }else {
                            ImageLoader.loadImageWithPlaceholder(context,zoomView,beans.get(position).getImageUrl(), R.mipmap.default_l);
                        }
                        view = zoomView;
                    }else {
                        ImageView imageView = new ImageView(context);
                        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.loadImageWithPlaceholder(context,imageView,beans.get(position).getImageUrl(), R.mipmap.default_l);
                        view = imageView;
                    }
                    // Both image variants get the zoom_img id and report clicks with the bean and
                    // position captured at build time.
                    view.setId(R.id.zoom_img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onClick(bean,position);
                        }
                    });
                    break;
            }
            // Caching after adding means the next instantiateItem for this position takes the
            // first branch.
            container.addView(view);
            viewCache.append(position, view);
        }
        return view;
    }

    /**
     * Loads url, the thumbnail, into imageView. When that resource is ready, it loads the full
     * image URL of position together with the thumbnail drawable and dismisses helper. A failed
     * load also dismisses it.
     */
    private void loadImage(final ImageView imageView, final int position, String url, final LoadingDialog helper){
        if (context instanceof BrowseImgActivity)
            activity = (BrowseImgActivity) context;
        ImageLoader.loadImage(activity,imageView,url);
        ImageLoader.loadActivityCallback(activity, url, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {}

            @Override
            public void onLoadFailed() {
                helper.dismiss();
                super.onLoadFailed();
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                super.onResourceReady(resource, transition);
                ImageLoader.loadImageWithDrawable(activity,imageView, beans.get(position).getImageUrl(), resource);
                helper.dismiss();
            }
        },R.mipmap.default_l);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,@NonNull Object object) {
        // The view is only detached; it stays in viewCache together with its player view and
        // listeners.
        container.removeView((View) object);
    }

    /**
     * Acts only on the mute and download ids; any other view does nothing. Mute uses the player
     * currently held by the manager, not this adapter's field, and makes no change when there is
     * none.
     */
    public void handleControlClick(View v, LoopViewBean bean){
        switch (v.getId()) {
            case R.id.mute:
                ExoUserPlayer player = VideoPlayerManager.getInstance().getVideoPlayer();
                if (player!=null){
                    // Only a volume of exactly 0 counts as muted. A muted player goes to 1 with
                    // icon_mute_selector, and any other player goes to 0 with icon_mute, matching
                    // the icons chosen when the page was built.
                    boolean isMute = player.getPlayer().getVolume() == 0.f;
                    player.getPlayer().setVolume(isMute ? 1.f : 0.f);
                    v.setBackgroundResource(isMute ? R.mipmap.icon_mute_selector : R.mipmap.icon_mute);
                }
                break;
            case R.id.download:
                // Image beans return null here, so a download click on them ends at once.
                if(bean.getUrlValues() == null || bean.getUrlValues().isEmpty())
                    return;
                String url = bean.getUrlValues().get(0);
                File file = CacheUtils.getStorageDir(null, 4);
                // The name keeps its leading slash, e.g. a URL ending in "/video/clip.mp4" gives
                // "/clip.mp4", which File joins under the storage directory.
                file = new File(file,url.substring(url.lastIndexOf("/")));
                // An existing file counts as downloaded: a toast is shown and nothing is fetched.
                if (file.exists())MessageUtils.showToast("下载成功");
                else{
                    // A notifier is created on first use and reused for later clicks on the
                    // same URL; a different URL gets a new notifier.
                    if (downloadTask == null || !url.equals(downloadUrl)){
                        downloadTask = new DownloadNotifier(context, url, file);
                        downloadUrl = url;
                    }
                    // start() runs on every click that finds no file, including on a reused
                    // notifier.
                    downloadTask.start();
                }
                break;
        }
    }

    public List<LoopViewBean> getBeans() {
        // Returns the adapter's own list, not a copy.
        return beans;
    }

    public LoopViewBean getBean(int position){
        return beans.get(position);
    }

    public void setListener(LoopViewAdapter.ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the bean and position captured when the page was built. A null
     * listener is allowed because every call site checks it.
     */
    public interface ItemListener{
        void onVideoMagnify(LoopViewBean bean,int position);
        void onClick(LoopViewBean bean,int position);
    }
}
