/*
 * Plain picture entry of the album that adds nothing to MediaBean, so its Parcel form is just the
 * path and size, and CREATOR rebuilds it through the Parcel constructor.
 */
package cn.zalvito.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture chosen in (or taken from) the album.
 */
public class ImageBean extends MediaBean {

    public ImageBean(String path, long size) {
        super(path, size);
    }

    protected ImageBean(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
