/*
 * Base of the album's media entries, holding a file path and a byte size that subclasses extend.
 * The Parcel form is the path followed by the size, read back in that same order by the Parcel
 * constructor. Identity rests on the path alone, so lists and sets of entries match by file.
 */
package cn.zalvito.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Locale;

/**
 * A picture or video on the device: its file path and size in bytes.
 */
public abstract class MediaBean implements Parcelable {

    private String path;
    private long size;

    protected MediaBean(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /**
     * Must read in the order writeToParcel writes, string first and then long; subclasses read
     * their own fields after this.
     */
    protected MediaBean(Parcel in) {
        path = in.readString();
        size = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public File getFile() {
        return new File(path);
    }

    /**
     * Byte count as text: "512B", "12.3K", "1.5M".
     */
    public static String formatSize(long bytes) {
        // The boundaries are 1024 and 1024*1024: 1023 gives "1023B", 1536 gives "1.5K" and 5242880
        // gives "5.0M"; negative counts fall into this first branch.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The same class is required, so an ImageBean and a VideoBean with one path are unequal;
        // size is ignored and only the path counts, with null matching null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaBean other = (MediaBean) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
