/*
 * Wraps a ViewPager and an optional indicator view in a RelativeLayout and turns pages on a
 * main-thread Handler timer. startPlay decides from the adapter's count and the play delay whether
 * playTask is scheduled; playTask reposts itself after each turn, and touches, pause, release and
 * detaching remove it. pageCount and realPosition map pager positions to data positions, using a
 * LoopPagerAdapter's page count when there is one, so the indicator and the click listener see
 * data indices. Swipe locking and fixed page-turn timing come from the two nested classes.
 */
package cn.zalvito.shop.widget.rollpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

import cn.zalvito.shop.widget.rollpager.adapter.LoopPagerAdapter;
import cn.zalvito.shop.widget.rollpager.hintview.HintView;

/**
 * Banner: a ViewPager that turns to the next page every play delay (while it has more than one
 * page and is not being touched), with a page indicator along its bottom and a tap listener.
 * With a LoopPagerAdapter it runs endlessly in one direction.
 */
public class RollPagerView extends RelativeLayout {

    private static final int DEFAULT_DELAY = 3000;

    private final BannerViewPager viewPager;
    /**
     * Bound to the main looper, so playTask runs on the UI thread where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private View hintView;
    private int hintLeft, hintTop, hintRight, hintBottom;
    private int playDelay = DEFAULT_DELAY;
    private int animationDuration = -1;
    /**
     * playing says the current adapter and delay allow auto-play and is set by startPlay and
     * release; paused is set by pause. playTask only turns pages while playing is set and paused
     * is not.
     */
    private boolean playing;
    private boolean paused;
    private OnBannerClickListener clickListener;
    private PagerAdapter adapter;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop until startPlay posts it again.
            if (!playing || paused || adapter == null) {
                return;
            }
            int count = adapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // After the last pager position it jumps back to 0 without animation; with 4
                // positions the turns go 1, 2, 3, then straight to 0.
                if (next >= count) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Reposts itself after every run, even when the count has dropped to one page or none.
            handler.postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe or timer, moves the indicator to the matching data
                // index.
                updateHint(position);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickListener != null && adapter != null && adapter.getCount() > 0) {
                    // Reports the data index, not the looped pager position.
                    clickListener.onItemClick(realPosition(viewPager.getCurrentItem()));
                }
                // dispatchTouchEvent ignores the detector's result, so the tap still reaches the
                // pager either way.
                return false;
            }
        });
        float density = getResources().getDisplayMetrics().density;
        // Default bottom padding of the indicator: 8dp in pixels, rounded; at density 3.0, 8 * 3 +
        // 0.5 = 24.5 gives 24 px.
        hintBottom = (int) (8 * density + 0.5f);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // With a LoopPagerAdapter the pager starts at that adapter's start position, without
        // animation.
        if (adapter instanceof LoopPagerAdapter) {
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        onDataChanged();
    }

    /**
     * Called by the adapter when its data changes: rebuilds the indicator and restarts play.
     */
    public void onDataChanged() {
        // The indicator is rebuilt for the new page count before the current page is marked, then
        // play restarts from the new count.
        initHint();
        updateHint(viewPager.getCurrentItem());
        startPlay();
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        // A hint that is not a View cannot be added to the layout, so the indicator is dropped.
        if (!(hint instanceof View)) {
            hintView = null;
            return;
        }
        hintView = (View) hint;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        // Padding set earlier with setHintPadding is applied to each new indicator.
        applyHintPadding();
        initHint();
        updateHint(viewPager.getCurrentItem());
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintLeft = left;
        hintTop = top;
        hintRight = right;
        hintBottom = bottom;
        applyHintPadding();
    }

    /**
     * Milliseconds between automatic page turns; 0 or less stops auto-play.
     */
    public void setPlayDelay(int delay) {
        // startPlay clears the pending turn and re-evaluates, so a delay of 0 or less leaves
        // playing false and nothing posted.
        playDelay = delay;
        startPlay();
    }

    /**
     * Milliseconds one page turn takes.
     */
    public void setAnimationDurtion(int duration) {
        animationDuration = duration;
        try {
            // Reaches ViewPager's private scroller field by name; if the lookup or set throws, the
            // pager keeps its default timing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(getContext(), duration));
        } catch (Exception e) {
            // the pager keeps its own speed
        }
    }

    /**
     * Whether the user may swipe between pages.
     */
    public void setHorizontalScro(boolean enabled) {
        // Read by BannerViewPager on every touch; auto-play still turns pages while swiping is
        // off.
        viewPager.swipeEnabled = enabled;
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    /**
     * Stops auto-play until resume().
     */
    public void pause() {
        paused = true;
        // While paused is set, startPlay and the touch-up handling post no turn, until resume
        // clears it.
        handler.removeCallbacks(playTask);
    }

    public void resume() {
        paused = false;
        startPlay();
    }

    /**
     * Stops auto-play for good (until a new adapter, delay or data arrives).
     */
    public void release() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger going down cancels the pending turn so the page does not move under the
                // finger.
                handler.removeCallbacks(playTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing && !paused) {
                    handler.removeCallbacks(playTask);
                    // Lifting the finger restarts the full delay rather than the time left before
                    // the touch.
                    handler.postDelayed(playTask, playDelay);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is removed when the view leaves the window; onAttachedToWindow posts it
        // again through startPlay.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private void startPlay() {
        handler.removeCallbacks(playTask);
        // Example: an adapter of 3 pages with delay 3000 sets playing; 1 page or a delay of 0
        // clears it and nothing is posted.
        playing = adapter != null && adapter.getCount() > 1 && playDelay > 0;
        if (playing && !paused) {
            handler.postDelayed(playTask, playDelay);
        }
    }

    private int pageCount() {
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getPageCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int pagerPosition) {
        int count = pageCount();
        // Example: 3 data pages and pager position 301 give index 2; with no pages the result is 0
        // instead of a division by zero.
        return count == 0 ? 0 : pagerPosition % count;
    }

    private void initHint() {
        if (hintView instanceof HintView) {
            ((HintView) hintView).initView(pageCount(), Gravity.CENTER);
        }
    }

    private void updateHint(int pagerPosition) {
        if (hintView instanceof HintView && pageCount() > 0) {
            ((HintView) hintView).setCurrent(realPosition(pagerPosition));
        }
    }

    private void applyHintPadding() {
        if (hintView != null) {
            hintView.setPadding(hintLeft, hintTop, hintRight, hintBottom);
        }
    }

    /**
     * ViewPager whose swiping can be switched off.
     */
    private static class BannerViewPager extends ViewPager {
        boolean swipeEnabled = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With swiping off the pager neither intercepts nor handles touches, so drags do not
            // turn its pages.
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }

    /**
     * Scroller that always takes the given time for a page turn.
     */
    private static class FixedSpeedScroller extends Scroller {
        private final int duration;

        FixedSpeedScroller(Context context, int duration) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out: (t - 1)^5 + 1. At t = 0.5 it gives 1 - 0.03125 = 0.96875,
                    // so a turn is nearly done halfway through its time.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            // The requested duration is replaced by the fixed one, so turns by swipe or by timer
            // take the set time.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also uses the fixed duration instead of Scroller's default.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
