// Stand-in for yjPlay's chuangyuan.ycj.videolibrary.video.VideoPlayerManager (the yjPlay video player library,
// VideoPlayModule; not served). Holds the one current player (the last one started) so that screens can pass
// it between views, and builds players for views.
package chuangyuan.ycj.videolibrary.video;

import android.content.res.Configuration;
import android.view.View;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {

    public static final int TYPE_PLAY_USER = 0;
    public static final int TYPE_PLAY_GESTURE = 1;
    public static final int TYPE_PLAY_MANUAL = 2;

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private ExoUserPlayer videoPlayer;

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** The current player, or null. */
    public ExoUserPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setCurrentVideoPlayer(ExoUserPlayer player) {
        if (videoPlayer != null && videoPlayer != player) {
            videoPlayer.setStartOrPause(false);
        }
        videoPlayer = player;
    }

    /** Forgets the player when it is the current one. */
    public void releaseVideoPlayer(ExoUserPlayer player) {
        if (videoPlayer == player) {
            videoPlayer = null;
        }
    }

    /** Moves the current player onto the view. */
    public void switchTargetViewNew(VideoPlayerView targetView) {
        if (videoPlayer != null) {
            videoPlayer.bindView(targetView);
        }
    }

    /** Moves the current player back onto the view at the position, playing or paused. */
    public void switchTargetViewResult(VideoPlayerView targetView, long position, boolean isPlaying) {
        if (videoPlayer != null) {
            videoPlayer.bindView(targetView);
            videoPlayer.setPosition(position);
            videoPlayer.setStartOrPause(isPlaying);
        }
    }

    /** Pauses the current player; with isReset it also goes back to its preview. */
    public void onPause(boolean isReset) {
        if (videoPlayer != null) {
            videoPlayer.onPause();
            if (isReset) {
                videoPlayer.reset();
            }
        }
    }

    /** True when the caller may leave. */
    public boolean onBackPressed() {
        return videoPlayer == null || videoPlayer.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (videoPlayer != null) {
            videoPlayer.onConfigurationChanged(newConfig);
        }
    }

    public static class Builder {

        private final VideoPlayerView view;
        private long position;
        private View.OnClickListener onPlayClickListener;

        /** type: TYPE_PLAY_USER (0), TYPE_PLAY_GESTURE or TYPE_PLAY_MANUAL. */
        public Builder(int type, VideoPlayerView view) {
            this.view = view;
        }

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public Builder setOnPlayClickListener(View.OnClickListener listener) {
            this.onPlayClickListener = listener;
            return this;
        }

        public ExoUserPlayer create() {
            return new ExoUserPlayer(view, position, onPlayClickListener);
        }
    }
}
