/*
 * Carousel view that shows LoopViewAdapter pages in a ViewPager, where a bean of type 1 is a video
 * page and type 2 an image page. setData must run before paging, since the listeners index
 * dataList; it chooses between a page counter and a video/image radio toggle. Page changes pause
 * the shared video player mid-swipe, update the counter or toggle, and forward selection, tap and
 * magnify events to an optional ExoPlayerListener. toggleMute rebinds the player to the player
 * view in the pager's first child.
 */
package cn.zalvito.shop.widget.loopview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.utils.LogUtils;

import java.util.List;

/**
 * Carousel of a video page and image pages, with a radio toggle and a page counter; its height is
 * set to Enums.screenWidth.
 */
public class LoopView extends FrameLayout {

    private Context context;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView pageIndexText;
    private LoopViewAdapter adapter;
    private List<LoopViewBean> dataList;
    private ExoPlayerListener exoPlayerListener;

    public LoopView(@NonNull Context context) {
        this(context, null);
    }

    public LoopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.widget_loop_view, this);
        viewPager = findViewById(R.id.view_pager);
        radioGroup = findViewById(R.id.radio_group);
        pageIndexText = findViewById(R.id.page_index);
        // The width of -1 is MATCH_PARENT, so the view spans its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, Enums.screenWidth);
        this.setLayoutParams(layoutParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // While a swipe away from a type 1 page is between 0.3 and 0.7 of the way, the shared
            // player is paused; an offset of 0.5 pauses it, 0.2 does not.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 视频页滑动到一半左右时暂停播放
                if (dataList.get(position).getType() == 1 && (positionOffset > 0.3 && positionOffset < 0.7)) {
                    ExoUserPlayer videoPlayer = VideoPlayerManager.getInstance().getVideoPlayer();
                    if (videoPlayer != null) {
                        videoPlayer.setStartOrPause(false);
                    }
                }
            }

            // The listener learns whether the selected page is type 1. For a type 2 page the
            // counter shows the bean's width plus one over its height, so width 0 and height 4
            // gives 1 and 4.
            @Override
            public void onPageSelected(int position) {
                if (exoPlayerListener != null)
                    exoPlayerListener.onPageSelected2(position, dataList.get(position).getType() == 1);
                switch (dataList.get(position).getType()) {
                    case 1:
                        pageIndexText.setVisibility(View.GONE);
                        radioGroup.check(R.id.video_radio);
                        break;
                    case 2:
                        pageIndexText.setVisibility(View.VISIBLE);
                        String format = String.format(getResources().getString(R.string.page_index), dataList.get(position).getWidth() + 1, dataList.get(position).getHeight());
                        pageIndexText.setText(format);
                        radioGroup.check(R.id.img_radio);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only a user press moves the pager, so the check calls made by onPageSelected and setData
        // do not feed back into setCurrentItem. The video radio jumps to page 0, the image radio
        // to page 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (group.findViewById(checkedId).isPressed()) {
                    switch (checkedId) {
                        case R.id.video_radio:
                            viewPager.setCurrentItem(0, true);
                            break;
                        case R.id.img_radio:
                            viewPager.setCurrentItem(1, true);
                            break;
                        default:
                            return;
                    }
                }
            }
        });

    }

    public LoopView setData(List<LoopViewBean> dataList) {

        // A null or empty list keeps any earlier data and adapter and only sets the default_l
        // placeholder background.
        if (dataList == null || dataList.isEmpty()) {
            viewPager.setBackgroundResource(R.mipmap.default_l);
            return this;
        }

        this.dataList = dataList;
        adapter = new LoopViewAdapter(context, false, dataList);

        // Counter mode applies when page 0 is not type 1 and its height equals the list size, so 3
        // image beans with height 3 show 1 and 3; otherwise the toggle is shown.
        if (this.dataList.get(0).getType() != 1 && this.dataList.get(0).getHeight() == dataList.size()) {
            pageIndexText.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            String format = String.format(getResources().getString(R.string.page_index), 1, adapter.getBeans().size());
            pageIndexText.setText(format);
        } else {
            pageIndexText.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            // Checking the video radio keeps the toggle state in line with page 0.
            radioGroup.check(R.id.video_radio);
        }

        viewPager.setAdapter(adapter);
        // Retains every page, so none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(dataList.size());
        // Magnify events are forwarded as onItemLongClick; both calls are skipped while no
        // listener is set.
        adapter.setListener(new LoopViewAdapter.ItemListener() {
            @Override
            public void onClick(LoopViewBean bean, int position) {
                if (exoPlayerListener != null) {
                    exoPlayerListener.onItemClick(bean, position);
                }
            }

            @Override
            public void onVideoMagnify(LoopViewBean bean, int position) {
                if (exoPlayerListener != null) {
                    exoPlayerListener.onItemLongClick(bean, position);
                }
            }
        });
        return this;
    }

    /**
     * A null bitmap falls back to the default_s placeholder.
     */
    public LoopView setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setBackgroundResource(R.mipmap.default_s);
        } else {
            setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        return this;
    }

    /**
     * Moves playback to the player view inside the pager's first child at the given position, then
     * re-applies the current mute state: a volume of 0 stays 0, any other volume becomes 1.0, and
     * the mute icon follows. When playOrStatus is false the player is paused afterwards; with no
     * player, only the switch is done.
     */
    public void toggleMute(long position, boolean playOrStatus) {
        VideoPlayerView videoPlayerview = viewPager.getChildAt(0).findViewById(R.id.exo_play_context_id);
        LogUtils.debug("onActivityResult", "onActivityResult:", position);
        VideoPlayerManager.getInstance().switchTargetViewResult(videoPlayerview, position, false);
        ExoUserPlayer videoPlayer = VideoPlayerManager.getInstance().getVideoPlayer();
        if (videoPlayer != null) {
            boolean isMute = videoPlayer.getPlayer().getVolume() == 0;
            LogUtils.info(null, "===========current volume: ", isMute);
            videoPlayer.getPlayer().setVolume(isMute ? 0f : 1.0f);
            if (!playOrStatus) {
                videoPlayer.setStartOrPause(false);
            }
            videoPlayerview.findViewById(R.id.mute).setBackgroundResource(isMute ? R.mipmap.icon_mute : R.mipmap.icon_mute_selector);
        }
    }

    public void setExoPlayerListener(ExoPlayerListener exoPlayerListener) {
        this.exoPlayerListener = exoPlayerListener;
    }

    /**
     * onPageSelected2 gets true when the selected page is type 1; the other two carry taps and
     * magnify requests from the adapter.
     */
    public interface ExoPlayerListener {
        void onPageSelected2(int pos, boolean isFull);

        void onItemClick(LoopViewBean bean, int pos);

        void onItemLongClick(LoopViewBean bean, int pos);
    }

}
