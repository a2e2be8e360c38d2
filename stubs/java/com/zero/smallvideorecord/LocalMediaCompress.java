// Stand-in for small-video-record's LocalMediaCompress (com.zero.smallvideorecord, a renamed small-video-record2
// library that re-encodes a local video smaller with its bundled native FFmpeg; not served). No encoder is
// here: startCompress copies the video unchanged (not scaled) into <JianXiCamera cache>/<time>/<time>.mp4 and
// saves the frame at the thumbnail second as <time>.jpg when the platform can decode one. It reports failure
// when there is no input or cache directory or the copy fails (the caller then logs and drops the file).
package com.zero.smallvideorecord;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zero.smallvideorecord.model.LocalMediaConfig;
import com.zero.smallvideorecord.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Blocks until done. */
    public OnlyCompressOverBean startCompress() {
        OnlyCompressOverBean result = new OnlyCompressOverBean();
        String cachePath = JianXiCamera.getVideoCachePath();
        String videoPath = config == null ? null : config.getVideoPath();
        if (cachePath == null || videoPath == null || !new File(videoPath).isFile()) {
            return result;
        }
        String name = String.valueOf(System.currentTimeMillis());
        File dir = new File(cachePath, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return result;
        }
        File out = new File(dir, name + ".mp4");
        try {
            copy(new File(videoPath), out);
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
            return result;
        }
        result.setSucceed(true);
        result.setVideoPath(out.getAbsolutePath());
        result.setPicPath(saveThumbnail(out, new File(dir, name + ".jpg")));
        return result;
    }

    private String saveThumbnail(File video, File jpg) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(config.getCaptureThumbnailsTime() * 1000000L);
            if (frame == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(jpg);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
                frame.recycle();
            }
            return jpg.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }
}
