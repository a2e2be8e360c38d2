// Stand-in for small-video-record's JianXiCamera (com.zero.smallvideorecord, a renamed small-video-record2
// video recorder/compressor library; not served). Keeps the output directory of LocalMediaCompress.
package com.zero.smallvideorecord;

public class JianXiCamera {

    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }
}
