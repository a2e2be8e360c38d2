// Stand-in for small-video-record's model.BaseMediaBitrateConfig (H.264 bitrate settings of the
// com.zero.smallvideorecord compressor library; not served).
package com.zero.smallvideorecord.model;

public abstract class BaseMediaBitrateConfig {

    protected int mode;
    protected int crfSize = -1;

    public int getMode() {
        return mode;
    }

    public int getCrfSize() {
        return crfSize;
    }
}
