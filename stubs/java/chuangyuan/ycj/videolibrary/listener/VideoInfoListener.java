// Stand-in for yjPlay's chuangyuan.ycj.videolibrary.listener.VideoInfoListener (yjPlay video player library,
// VideoPlayModule; not served).
package chuangyuan.ycj.videolibrary.listener;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {

    void onPlayStart(long currPosition);

    void onLoadingChanged();

    void onPlayerError(@Nullable ExoPlaybackException e);

    void onPlayEnd();

    void isPlaying(boolean playWhenReady);
}
