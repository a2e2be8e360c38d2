/*
 * Describes one carousel item: a video, when it holds a non-empty string-keyed URL map, or
 * otherwise an image, with image and thumbnail URLs. It also carries a video preview, a start
 * position and a size. getType and both URL-list getters test the map in the same way, so a video
 * bean always yields a non-empty URL list and an image bean yields null. As a Parcelable it can be
 * written to and rebuilt from a Parcel, with the read order mirroring the write order.
 */
package cn.zalvito.shop.widget.loopview;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoopViewBean implements Parcelable {

    public static final int TYPE_VIDEO = 0x001;
    public static final int TYPE_IMAGE = 0x002;

    /**
     * Insertion order is kept, so getUrlValues().get(0) is the first URL put in, and that order
     * survives parcelling because the map is written as a Serializable.
     */
    private LinkedHashMap<String, String> urlMap;
    private long position;//假如是视频定位
    private Bitmap thumbnail;//假如是视频缩略
    private String previewUrl;//假如是视频缩略
    private String imageUrl;//图片
    private String thumbUrl;//缩略图

    private int width,height;

    /**
     * A null or empty map makes this an image bean with no image URL.
     */
    public LoopViewBean(LinkedHashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    public LoopViewBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType(){
        return (urlMap!=null && !urlMap.isEmpty()) ? TYPE_VIDEO : TYPE_IMAGE;
    }

    public List<String> getUrlValues(){
        // A new ArrayList is built on each call, so changing the returned list leaves the map
        // untouched.
        return (urlMap!=null && !urlMap.isEmpty()) ? new ArrayList<>(urlMap.values()) : null;
    }

    public List<String> getUrlKeys(){
        return (urlMap!=null && !urlMap.isEmpty()) ? new ArrayList<>(urlMap.keySet()) : null;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * setPreviewUrl, setWidth and setHeight return this for chaining; the other setters return
     * nothing.
     */
    public LoopViewBean setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public LoopViewBean setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public LoopViewBean setHeight(int height) {
        this.height = height;
        return this;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected constructor reads in exactly this order. Adding, removing or moving a
        // field here needs the same change there, or later values are read into the wrong fields.
        dest.writeSerializable(urlMap);
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(previewUrl);
        dest.writeString(imageUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(position);
    }

    protected LoopViewBean(Parcel in) {
        // readSerializable returns the written map, so a null map comes back null and the bean
        // stays an image bean.
        this.urlMap = (LinkedHashMap<String, String>) in.readSerializable();
        this.thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        this.previewUrl = in.readString();
        this.imageUrl = in.readString();
        this.thumbUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.position = in.readLong();
    }

    public static final Parcelable.Creator<LoopViewBean> CREATOR = new Parcelable.Creator<LoopViewBean>() {
        @Override
        public LoopViewBean createFromParcel(Parcel source) {
            return new LoopViewBean(source);
        }

        @Override
        public LoopViewBean[] newArray(int size) {
            return new LoopViewBean[size];
        }
    };
}
