// Stand-in for yjPlay's chuangyuan.ycj.videolibrary.video.ExoUserPlayer (the player object of the yjPlay video
// player library, VideoPlayModule; not served). It decodes nothing: it keeps the video URI, the position, the
// play/pause state and the volume (getPlayer()), tells its VideoInfoListeners when play starts or pauses, and
// runs the play-click listener when the preview is tapped. startPlayer makes it the current player of
// VideoPlayerManager; onDestroy releases it.
package chuangyuan.ycj.videolibrary.video;

import android.content.res.Configuration;
import android.view.View;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ExoUserPlayer {

    private final SimpleExoPlayer player = new SimpleExoPlayer();
    private final List<VideoInfoListener> videoInfoListeners = new ArrayList<>();
    private VideoPlayerView videoPlayerView;
    private View.OnClickListener onPlayClickListener;
    private String playUri;
    private long position;
    private boolean playing;
    private boolean started;
    private boolean released;

    ExoUserPlayer(VideoPlayerView view, long position, View.OnClickListener onPlayClickListener) {
        this.position = position;
        this.onPlayClickListener = onPlayClickListener;
        bindView(view);
    }

    /** Moves this player onto another view (the play click follows it). */
    void bindView(VideoPlayerView view) {
        if (videoPlayerView != null && videoPlayerView != view) {
            videoPlayerView.getPreviewImage().setOnClickListener(null);
        }
        videoPlayerView = view;
        if (view != null) {
            view.getPreviewImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPlayClickListener != null) {
                        onPlayClickListener.onClick(v);
                    } else {
                        startPlayer();
                    }
                }
            });
        }
    }

    public VideoPlayerView getPlayerView() {
        return videoPlayerView;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayUri(String uri) {
        this.playUri = uri;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPosition(long position) {
        this.position = Math.max(0, position);
    }

    public long getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts playing the URI from the position, and becomes VideoPlayerManager's current player. */
    public void startPlayer() {
        released = false;
        VideoPlayerManager.getInstance().setCurrentVideoPlayer(this);
        if (!started) {
            started = true;
            for (VideoInfoListener l : new ArrayList<>(videoInfoListeners)) {
                l.onPlayStart(position);
            }
        }
        setStartOrPause(true);
    }

    public void setStartOrPause(boolean start) {
        if (released || playing == start) {
            return;
        }
        playing = start;
        for (VideoInfoListener l : new ArrayList<>(videoInfoListeners)) {
            l.isPlaying(start);
        }
    }

    public void showControllerView() {
        if (videoPlayerView != null) {
            videoPlayerView.showControllerView();
        }
    }

    public void addVideoInfoListener(VideoInfoListener listener) {
        if (listener != null && !videoInfoListeners.contains(listener)) {
            videoInfoListeners.add(listener);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        setStartOrPause(false);
    }

    /** Stops and goes back to the preview, keeping URI, position and listeners. */
    void reset() {
        setStartOrPause(false);
        started = false;
    }

    /** True when the caller may leave (there is no full-screen mode to leave first). */
    public boolean onBackPressed() {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        setStartOrPause(false);
        released = true;
        started = false;
        videoInfoListeners.clear();
        VideoPlayerManager.getInstance().releaseVideoPlayer(this);
    }
}
