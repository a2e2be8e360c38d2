/*
 * Pages through the same media list full-screen, one page per MediaBean, starting at
 * builder.position, with back, selection, original-size and complete controls. As in the grid, all
 * data, listeners and state come from a PagerBuilder attached by build(), and the owner drives
 * updates through the AlbumController methods. Page views are pooled: destroyItem parks removed
 * views, and both create methods reuse a pooled view before inflating a new one. For the current
 * page, a bindCheckBox result of -2 hides the selector and the original-size box.
 */
package cn.zalvito.album.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.album.AlbumController;
import cn.zalvito.album.R;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.MediaBean;
import cn.zalvito.album.bean.VideoBean;
import cn.zalvito.album.callback.ItemCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class AlbumPagerFragment extends Fragment implements AlbumController {
    private PagerBuilder builder;

    private View backView;
    private ViewPager viewPager;
    private View fullImageLayout;
    private CheckBox fullImageBox;
    private TextView completeView;
    private View selectorLayout;
    private CheckBox selectorBox;
    private PagerAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_pager, container, false);
        bindViews(rootView);
        setListeners();
        setupViews();
        return rootView;
    }

    private void bindViews(View rootView) {
        backView = rootView.findViewById(R.id.back);
        viewPager = rootView.findViewById(R.id.list);
        fullImageLayout = rootView.findViewById(R.id.full_image_layout);
        fullImageBox = rootView.findViewById(R.id.full_image);
        completeView = rootView.findViewById(R.id.complete);
        selectorLayout = rootView.findViewById(R.id.selector_layout);
        selectorBox = rootView.findViewById(R.id.selector);
    }

    private void setListeners() {
        // The back button uses the builder's cancel listener.
        backView.setOnClickListener(builder.cancelListener);
        completeView.setOnClickListener(builder.completeListener);
        fullImageLayout.setOnClickListener(builder.fullImageListener);
        selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The pager has no camera page, so its current item is the media index passed to
                // the callback.
                builder.callback.toggleChosen(viewPager.getCurrentItem());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A result of -2 hides both controls and any other value shows them. setupViews
                // repeats the check for the starting page, since no selection event fires when
                // setCurrentPage leaves the pager on page 0.
                if (builder.callback.bindCheckBox(position, selectorBox) == -2) {
                    selectorLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(selectorLayout, View.GONE);
                    fullImageBox.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(fullImageBox, View.GONE);
                } else {
                    selectorLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(selectorLayout, View.VISIBLE);
                    fullImageBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(fullImageBox, View.VISIBLE);
                }
                // The complete button depends on whether the new page is a video, so it is
                // recomputed on every page change.
                refreshChosen();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupViews() {
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        // Called after setAdapter, because before that the pager has no pages to select.
        setCurrentPage(builder.position);
        setFullImage(builder.fullImage);

        int size = (int) fullImageBox.getTextSize() + 4;
        Drawable drawable = getResources().getDrawable(R.drawable.selector_full_image);
        drawable.setBounds(0, 0, size, size);
        fullImageBox.setCompoundDrawables(drawable, null, null, null);

        // Same visibility rule as onPageSelected, applied to the page chosen by builder.position.
        if (builder.callback.bindCheckBox(builder.position, selectorBox) == -2) {
            selectorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(selectorLayout, View.GONE);
            fullImageBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fullImageBox, View.GONE);
        } else {
            selectorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectorLayout, View.VISIBLE);
            fullImageBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fullImageBox, View.VISIBLE);
        }
        refreshChosen();
    }

    /**
     * Jumps without animation. A negative or too-large position falls back to page 0, e.g. 12 in a
     * 10-item list opens the first page. The call does nothing before the views exist.
     */
    public void setCurrentPage(int position) {
        if (viewPager != null) {
            if (position < builder.mediaList.size() && position >= 0) {
                viewPager.setCurrentItem(position, false);
            } else {
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    public int getCurrentPage() {
        // Returns -1 while the views are not yet created.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    @Override
    public void setFullImage(boolean fullImage) {
        builder.fullImage = fullImage;
        updateFullImageBox();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshChosen() {
        // A non-null completeView means bindViews has run, so viewPager is set when it is read
        // below.
        if (completeView == null) return;

        int n = builder.imageList.size();
        MediaBean media = builder.mediaList.get(viewPager.getCurrentItem());

        // The count is shown only when something is chosen and the current page is not a video,
        // e.g. 2 chosen with maxChosen 9 shows "完成 2/9".
        if (n != 0 && !(media instanceof VideoBean)) {
            completeView.setText("完成 " + n + "/" + builder.maxChosen);
        } else {
            completeView.setText("完成");
        }

        // The button is disabled only when nothing is chosen on a non-video page, so on a video
        // page it stays clickable even with no choices.
        if (n == 0 && !(media instanceof VideoBean)) {
            completeView.setBackgroundResource(R.drawable.shap_d2d2d2_50r);
            completeView.setClickable(false);
        } else {
            completeView.setBackgroundResource(R.drawable.shap_0bb600_50r);
            completeView.setClickable(true);
        }
    }

    @Override
    public void refreshAll() {
        if (selectorBox == null || adapter == null) {
            return;
        }
        // Existing pages stay in place, since this adapter keeps PagerAdapter's default
        // getItemPosition. The selector sits outside the pager, so it is rebound separately for
        // the current page.
        adapter.notifyDataSetChanged();
        builder.callback.bindCheckBox(viewPager.getCurrentItem(), selectorBox);
    }

    @Override
    public void notifyItemChanged(int position) {
        if (selectorBox == null || adapter == null) {
            return;
        }

        // PagerAdapter has no per-item notify, so the whole adapter is notified. The checkbox is
        // rebound only when the changed item is the page on screen.
        adapter.notifyDataSetChanged();
        if (position == viewPager.getCurrentItem()) {
            builder.callback.bindCheckBox(position, selectorBox);
        }
    }

    @Override
    public void setChosenSize(long chosenSize) {
        // Same as the grid: store the size, then rebuild the label.
        builder.chosenSize = chosenSize;
        updateFullImageBox();
    }

    @SuppressLint("SetTextI18n")
    private void updateFullImageBox() {
        if (fullImageBox == null)
            return;

        if (fullImageBox.isChecked() != builder.fullImage) {
            fullImageBox.setChecked(builder.fullImage);
        }

        if (builder.fullImage) {
            fullImageBox.setTextColor(0xFFaeaeae);
            if (builder.chosenSize > 0) {
                fullImageBox.setText("原图 (" + MediaBean.formatSize(builder.chosenSize) + ")");
            } else {
                fullImageBox.setText("原图");
            }
        } else {
            // In this fragment an unchecked box also gets a different text color from the checked
            // one.
            fullImageBox.setTextColor(0xFF595959);
            fullImageBox.setText("原图");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    public static class PagerBuilder extends AlbumController.FragmentBuilder<PagerBuilder> {
        /**
         * Starting page index; it stays 0 unless setPosition is called, and setCurrentPage
         * corrects out-of-range values.
         */
        private int position;
        private View.OnClickListener cancelListener;
        private View.OnClickListener completeListener;
        private View.OnClickListener fullImageListener;

        public PagerBuilder(ItemCallback callback, List<MediaBean> mediaList, List<ImageBean> imageList, int maxChosen) {
            super(callback, mediaList, imageList, maxChosen);
        }

        public PagerBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public PagerBuilder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public PagerBuilder setCompleteListener(View.OnClickListener listener) {
            completeListener = listener;
            return this;
        }

        public PagerBuilder setFullImageListener(View.OnClickListener listener) {
            fullImageListener = listener;
            return this;
        }

        @Override
        public AlbumPagerFragment build() {
            AlbumPagerFragment fragment = new AlbumPagerFragment();
            fragment.builder = this;
            return fragment;
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        /**
         * Views removed in destroyItem wait here for reuse; image and video pages share one
         * layout, so either kind can take any pooled view.
         */
        private List<View> recycledViews = new ArrayList<>();

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The returned View is itself the key object, which isViewFromObject matches by
            // identity.
            MediaBean media = builder.mediaList.get(position);

            if (media instanceof VideoBean) {
                return createVideoView(container, (VideoBean) media);
            } else {
                return createImageView(container, media);
            }
        }

        private View createImageView(ViewGroup container, MediaBean media) {
            View rootView;
            if (recycledViews.isEmpty()) {
                // Inflated with no parent; the page is attached by container.addView below.
                rootView = View.inflate(getContext(), R.layout.item_preview, null);
            } else {
                rootView = recycledViews.get(0);
                recycledViews.remove(0);
            }
            ImageView imageView = rootView.findViewById(R.id.image);
            View playView = rootView.findViewById(R.id.video_play);

            // 缩略图
            builder.callback.loadThumbnail(media, imageView);
            // A pooled view may have been a video page, so the play button is hidden and its
            // listener cleared.
            playView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(playView, View.GONE);
            playView.setOnClickListener(null);
            container.addView(rootView);
            return rootView;
        }

        private View createVideoView(ViewGroup container, final VideoBean video) {
            View rootView;
            if (recycledViews.isEmpty()) {
                rootView = View.inflate(getContext(), R.layout.item_preview, null);
            } else {
                rootView = recycledViews.get(0);
                recycledViews.remove(0);
            }
            ImageView imageView = rootView.findViewById(R.id.image);
            View playView = rootView.findViewById(R.id.video_play);

            // 缩略图
            builder.callback.loadThumbnail(video, imageView);
            // A pooled view may have been an image page, so the play button is made visible again
            // and given a listener for this video.
            playView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(playView, View.VISIBLE);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Hands the file to whichever app handles ACTION_VIEW for the "video/mp4"
                    // type.
                    intent.setDataAndType(Uri.fromFile(video.getFile()), "video/mp4");
                    startActivity(intent);
                }
            });
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is kept for reuse instead of being discarded.
            View view = (View)object;
            container.removeView(view);
            recycledViews.add(view);
        }

        @Override
        public int getCount() {
            // One page per media item, with no camera offset.
            return builder.mediaList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by identity with the object instantiateItem returned.
            return view == object;
        }
    }
}
