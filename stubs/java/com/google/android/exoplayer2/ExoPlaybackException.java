// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlaybackException (the error type the yjPlay video
// player hands to VideoInfoListener.onPlayerError). ExoPlayer 2.14.2 is served, but its only user here is the
// yjPlay stand-in, which plays nothing; the app needs only this type and the player's volume (SimpleExoPlayer).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    /**
     * No factory here gives this type, unlike the library, which has createForRenderer.
     */
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause);
    }
}
