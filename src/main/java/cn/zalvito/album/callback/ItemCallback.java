package cn.zalvito.album.callback;

import android.widget.CheckBox;
import android.widget.ImageView;

import cn.zalvito.album.bean.MediaBean;

/**
 * What the album fragments ask of their host about the media list (positions are mediaList
 * indices).
 */
public interface ItemCallback {

    /**
     * Sets the box for the item and returns its place among the chosen items (0 = first), -1
     * when it is not chosen, or -2 when it cannot be chosen at all (a video).
     */
    int bindCheckBox(int position, CheckBox box);

    /**
     * Fills the view from the file at the item's path. The host chooses how it is loaded.
     */
    void loadThumbnail(MediaBean media, ImageView imageView);

    /**
     * Chooses the item, or un-chooses it when it is chosen.
     */
    void toggleChosen(int position);
}
