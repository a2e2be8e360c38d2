// Stand-in for small-video-record's model.AutoVBRMode (automatic variable bitrate of the
// com.zero.smallvideorecord compressor library; not served).
package com.zero.smallvideorecord.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {

    public AutoVBRMode() {
        this.mode = 1;
    }

    public AutoVBRMode(int crfSize) {
        this();
        this.crfSize = crfSize;
    }
}
