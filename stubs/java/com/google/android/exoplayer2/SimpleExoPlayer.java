// Stand-in for ExoPlayer's com.google.android.exoplayer2.SimpleExoPlayer, as the yjPlay video player exposes it
// (ExoUserPlayer.getPlayer()). ExoPlayer 2.14.2 is served, but the yjPlay stand-in plays nothing, and the app
// only sets and reads the volume, so this keeps the volume.
package com.google.android.exoplayer2;

public class SimpleExoPlayer {

    private float volume = 1f;

    /** The audio volume, 0 (silent) to 1 (unchanged). */
    public void setVolume(float audioVolume) {
        // Only stored; nothing plays audio here, unlike the real player.
        this.volume = Math.max(0f, Math.min(1f, audioVolume));
    }

    public float getVolume() {
        return volume;
    }
}
