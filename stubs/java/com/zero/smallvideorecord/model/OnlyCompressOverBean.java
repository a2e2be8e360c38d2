// Stand-in for small-video-record's model.OnlyCompressOverBean (the result of a compression by the
// com.zero.smallvideorecord compressor library; not served).
package com.zero.smallvideorecord.model;

public class OnlyCompressOverBean {

    private boolean succeed;
    private String videoPath;
    private String picPath;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
