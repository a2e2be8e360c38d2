/*
 * Full-screen video player started for a result. When "isRelease" is false and VideoPlayerManager
 * already holds a player, it moves that player into this view and seeks it. Otherwise it builds
 * its own player from the VideoViewBean's URL map. Back and the exit-full-screen button report the
 * download count, position and playing state to the caller. onPause and onDestroy act only on a
 * player this screen owns, so a borrowed player is left running. The download button saves the
 * map's last URL into a storage directory.
 */
package cn.zalvito.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.VideoViewBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.DownloadNotifier;
import cn.zalvito.shop.utils.MessageUtils;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;
import java.util.LinkedHashMap;

public class BrowseVideoDialog extends CompereBaseActivity implements View.OnClickListener {


    private VideoViewBean videoBean;
    private ExoUserPlayer player;
    private VideoPlayerView playerView;
    private View muteButton;
    private View downloadButton;
    /**
     * Created on the first download tap and then reused, so it stays bound to that first URL and
     * file.
     */
    private DownloadNotifier downloader;
    /**
     * Counts download taps, including taps on an already-saved file, and is returned as
     * "download_count".
     */
    private int downloadCount = 0;
    /**
     * Read from the intent; true makes this screen build and own its player.
     */
    private boolean isRelease;

    @Override
    public int getLayoutId() {
        return R.layout.widget_video_view;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }



    @Override
    protected void initViews() {
        super.initViews();
        playerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);
        // The mute and download buttons live inside the player view's layout.
        muteButton = playerView.findViewById(R.id.mute);
        downloadButton = playerView.findViewById(R.id.download);
        View magnifyView = playerView.findViewById(R.id.magnify_view);
        // The magnify button shows the exit-full-screen icon, and in onClick it closes the screen
        // like back.
        magnifyView.setBackgroundResource(R.mipmap.exit_full_screen);
        muteButton.setOnClickListener(this);
        magnifyView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when this screen owns the player, that is isRelease is true or no shared
        // player exists.
        if (isRelease || VideoPlayerManager.getInstance().getVideoPlayer() == null) {
            player.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Read before player.onBackPressed so the position reported is the one from before back is
        // handled.
        long currentPosition = player.getCurrentPosition();
        // Finishes only when the player's onBackPressed returns true; otherwise the screen stays
        // open.
        if (player.onBackPressed()) {
            setResult(RESULT_OK, getIntent()
                    .putExtra("download_count", downloadCount)
                    .putExtra("currPosition", currentPosition)
                    .putExtra("isPlaying", player.isPlaying()));
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Same ownership test as onPause.
        if (isRelease || VideoPlayerManager.getInstance().getVideoPlayer() == null) {
            player.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * 全屏
     */
    protected void setFullScreenUi() {
        // API 12 to 18 and API 21 and above take separate branches; API 19 and 20 change nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets content draw behind the status and navigation bars, which are made transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setFullScreenUi();
        videoBean = (VideoViewBean) getIntent().getSerializableExtra("videoBean");
        isRelease = getIntent().getBooleanExtra("isRelease", false);
            // Local videos get no download button, so onClick is never wired for them.
            if (videoBean.isLocatonVideo()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setOnClickListener(this);
            }
        // Borrows the shared player only when isRelease is false; it may still be null.
        if (!isRelease) {
            player = VideoPlayerManager.getInstance().getVideoPlayer();
        }
        ImageLoader.loadBitmap(this, videoBean.getPreviewUrl(), new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                playerView.getPreviewImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
                playerView.setPreviewImage(bitmap);
            }
        });
        if (player == null) {
            // Starts at the caller's position; the play click restarts from the player's own
            // current position.
            player = new VideoPlayerManager.Builder(0, playerView)
                    .setPosition(videoBean.getCurrentPosition())
                    .setOnPlayClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player != null) {
                                player.setPosition(player.getCurrentPosition());
                                player.startPlayer();
                            }
                        }
                    })
                    .create();
            player.showControllerView();
            player.getPlayer().setVolume(1f);
            // setPlayUri is called once per map entry, in the map's iteration order.
            for (String quality : videoBean.getMap().keySet()) {
                player.setPlayUri(videoBean.getMap().get(quality));
            }
            player.startPlayer();
        } else {
            // Reattaches the shared player to this view, seeks to the caller's position and
            // resumes playback.
            VideoPlayerManager.getInstance().switchTargetViewNew(playerView);
            player.setPosition(videoBean.getCurrentPosition());
            player.setStartOrPause(true);
        }

        player.addVideoInfoListener(new VideoInfoListener() {
            @Override
            public void onPlayStart(long duration) {

            }

            @Override
            public void onLoadingChanged() {

            }

            @Override
            public void onPlayerError(@Nullable ExoPlaybackException error) {

            }

            @Override
            public void onPlayEnd() {
                // Hides the preview image when playback ends.
                playerView.getPreviewImage().setVisibility(View.GONE);
            }

            @Override
            public void isPlaying(boolean playWhenReady) {

            }
        });
        // The mute icon reflects whether the volume is 0.
        muteButton.setBackgroundResource(player.getPlayer().getVolume() == 0f ? R.mipmap.icon_mute : R.mipmap.icon_mute_selector);
        muteButton.setOnClickListener(this);
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {

    }
    /**
     * Both start helpers wrap the URL map, preview URL and position in a VideoViewBean and start
     * this screen for a result.
     */
    public static void start(@NonNull Activity activity, LinkedHashMap<String, String> map, long position, String previewUrl, String id, boolean isRelease, int requestCode){
        activity.startActivityForResult(new Intent(activity, BrowseVideoDialog.class)
                .putExtra("videoBean", new VideoViewBean(map, previewUrl, position))
                .putExtra("materialId", id)
                .putExtra("isRelease", isRelease), requestCode);
    }

    public static void start(@NonNull Fragment fragment, LinkedHashMap<String, String> map, long position, String previewUrl, String id, boolean isRelease, int requestCode){
        fragment.startActivityForResult(new Intent(fragment.getContext(), BrowseVideoDialog.class)
                .putExtra("videoBean", new VideoViewBean(map, previewUrl, position))
                .putExtra("materialId", id)
                .putExtra("isRelease", isRelease), requestCode);
    }
    /**
     * 是否有侧滑关闭页面效果
     */
    @Override
    protected boolean isSlideAnimation() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                downloadCount++;
                String url = null;
                //获取下载链接简单处理
                for (String d : videoBean.getMap().keySet()) {
                    url = videoBean.getMap().get(d);
                }
                File dir = CacheUtils.getStorageDir(null, 4);
                // The file name is the URL from its last "/", for example ".../v/clip.mp4" gives
                // "/clip.mp4", which File places inside dir.
                File targetFile = new File(dir, url.substring(url.lastIndexOf("/")));
                if (downloader == null) {
                    downloader = new DownloadNotifier(this, url, targetFile);
                }
                // An existing target file is reported by a toast instead of being downloaded
                // again.
                if (targetFile.exists()) {
                    MessageUtils.showToast("文件已下载");
                } else {
                    downloader.start();
                }
                 break;
            case R.id.mute:
                // Toggles the shared manager's player, not necessarily this screen's own player.
                ExoUserPlayer videoPlayer = VideoPlayerManager.getInstance().getVideoPlayer();
                if (videoPlayer != null) {
                    // If the volume is 0 it goes to 1, otherwise to 0, and the icon follows.
                    boolean setOn = videoPlayer.getPlayer().getVolume() == 0f;
                    videoPlayer.getPlayer().setVolume(setOn ? 1f : 0f);
                    v.setBackgroundResource(setOn ? R.mipmap.icon_mute_selector : R.mipmap.icon_mute);
                }

                break;
            case R.id.magnify_view:
                  // Same exit path as onBackPressed, including reading the position first.
                  long currentPosition = player.getCurrentPosition();
                   if (player.onBackPressed()) {
                    setResult(RESULT_OK, getIntent()
                            .putExtra("download_count", downloadCount)
                            .putExtra("currPosition", currentPosition)
                            .putExtra("isPlaying", player.isPlaying()));
                    ActivityCompat.finishAfterTransition(this);
                }
                break;

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player handles the new configuration before the activity does.
        player.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

}
