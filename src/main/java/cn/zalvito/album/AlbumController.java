package cn.zalvito.album;

import android.support.v4.app.Fragment;

import java.util.List;

import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.MediaBean;
import cn.zalvito.album.callback.ItemCallback;

/**
 * What the album host tells its grid and pager fragments.
 */
public interface AlbumController {

    /**
     * Switches the shown full-image state only. The host keeps the value and pushes it to every
     * added controller.
     */
    void setFullImage(boolean fullImage);

    /**
     * The set of chosen items changed: refresh counters and buttons.
     */
    void refreshChosen();

    void refreshAll();

    /**
     * A position is an index into the host's media list.
     */
    void notifyItemChanged(int position);

    /**
     * Total bytes of the chosen pictures, shown with the full-image switch.
     */
    void setChosenSize(long chosenSize);

    /**
     * State shared by the host and the fragment it builds: the media, the chosen pictures (the
     * host's own lists, not copies), the limit and the full-image switch.
     */
    abstract class FragmentBuilder<B extends FragmentBuilder<B>> {
        public final ItemCallback callback;
        public final List<MediaBean> mediaList;
        public final List<ImageBean> imageList;
        public final int maxChosen;
        public long chosenSize;
        public boolean fullImage;

        public FragmentBuilder(ItemCallback callback, List<MediaBean> mediaList, List<ImageBean> imageList, int maxChosen) {
            this.callback = callback;
            this.mediaList = mediaList;
            this.imageList = imageList;
            this.maxChosen = maxChosen;
        }

        /**
         * The cast holds because B is the subclass itself (B extends FragmentBuilder<B>), so
         * setters can be chained with the subclass's own setters.
         */
        @SuppressWarnings("unchecked")
        public B setFullImage(boolean fullImage) {
            this.fullImage = fullImage;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setChosenSize(long chosenSize) {
            this.chosenSize = chosenSize;
            return (B) this;
        }

        /**
         * Each call makes a new fragment that shares this builder's lists, not copies of them.
         */
        public abstract Fragment build();
    }
}
