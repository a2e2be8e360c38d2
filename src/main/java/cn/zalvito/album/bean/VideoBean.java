/*
 * Video entry that adds a millisecond duration to the path and size; its Parcel form appends the
 * duration after MediaBean's fields, and the Parcel constructor reads it back in the same order.
 */
package cn.zalvito.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A video chosen in the album, with its length in milliseconds.
 */
public class VideoBean extends MediaBean {

    private long duration;

    public VideoBean(String path, long size, long duration) {
        super(path, size);
        this.duration = duration;
    }

    protected VideoBean(Parcel in) {
        super(in);
        duration = in.readLong();
    }

    public long getDuration() {
        return duration;
    }

    public String getVideoPath() {
        return getPath();
    }

    /**
     * Length as "m:ss" (rounded to the nearest second).
     */
    public String getDurationText() {
        // Adding 500 rounds half up: 61499 ms gives 61 s, "1:01", while 61500 gives 62 s, "1:02";
        // minutes never roll into hours, so one hour prints "60:00".
        long seconds = (duration + 500) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
