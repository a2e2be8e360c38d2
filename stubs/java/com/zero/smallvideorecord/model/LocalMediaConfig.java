// Stand-in for small-video-record's model.LocalMediaConfig (what to compress, for the com.zero.smallvideorecord
// compressor library; not served). The builder keeps the library's own spelling, Buidler.
package com.zero.smallvideorecord.model;

public class LocalMediaConfig {

    private final String videoPath;
    private final int captureThumbnailsTime;
    private final BaseMediaBitrateConfig compressConfig;
    private final float scale;
    private final int frameRate;

    private LocalMediaConfig(Buidler b) {
        this.videoPath = b.videoPath;
        this.captureThumbnailsTime = b.captureThumbnailsTime;
        this.compressConfig = b.compressConfig;
        this.scale = b.scale;
        this.frameRate = b.frameRate;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** The second of the video whose frame becomes the thumbnail. */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public BaseMediaBitrateConfig getCompressConfig() {
        return compressConfig;
    }

    public float getScale() {
        return scale;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public static class Buidler {

        private String videoPath;
        private int captureThumbnailsTime = 1;
        private BaseMediaBitrateConfig compressConfig;
        private float scale = 1f;
        private int frameRate;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(BaseMediaBitrateConfig config) {
            this.compressConfig = config;
            return this;
        }

        public Buidler setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Buidler setFramerate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
