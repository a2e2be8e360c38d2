// Small replacement of the XTabLayout library (com.androidkun.xtablayout), written for this project from its callers.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab strip. Each tab is a clickable TextView; the selected one gets the selected
 * text colour and an indicator line under it. {@link #setupWithViewPager} builds the tabs from the
 * pager's page titles, rebuilds them when the adapter changes, and keeps the selected tab and the
 * current page in step both ways.
 * <p>
 * Optional layout attributes, read when the app declares them: xTabMode (0 scrollable, 1 fixed),
 * xTabTextColor, xTabSelectedTextColor, xTabIndicatorColor, xTabIndicatorHeight, xTabTextSize.
 */
public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final Strip strip;
    private Tab selectedTab;
    private OnTabSelectedListener onTabSelectedListener;
    private int mode = MODE_FIXED;
    private int textColor = 0xff666666;
    private int selectedTextColor = 0xff333333;
    private int indicatorColor = 0xffff4081;
    private int indicatorHeight;
    private float textSizePx;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size() && selectedTab != tabs.get(position)) {
                selectTab(tabs.get(position), false);
            }
        }
    };
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (pager == viewPager) {
                setPagerAdapter(newAdapter);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        indicatorHeight = dp(2);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        strip = new Strip(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainAppAttr(context, attrs, "xTabMode");
        if (a != null) {
            mode = a.getInt(0, mode);
            a.recycle();
        }
        a = obtainAppAttr(context, attrs, "xTabTextColor");
        if (a != null) {
            textColor = a.getColor(0, textColor);
            a.recycle();
        }
        a = obtainAppAttr(context, attrs, "xTabSelectedTextColor");
        if (a != null) {
            selectedTextColor = a.getColor(0, selectedTextColor);
            a.recycle();
        }
        a = obtainAppAttr(context, attrs, "xTabIndicatorColor");
        if (a != null) {
            indicatorColor = a.getColor(0, indicatorColor);
            a.recycle();
        }
        a = obtainAppAttr(context, attrs, "xTabIndicatorHeight");
        if (a != null) {
            indicatorHeight = a.getDimensionPixelSize(0, indicatorHeight);
            a.recycle();
        }
        a = obtainAppAttr(context, attrs, "xTabTextSize");
        if (a != null) {
            textSizePx = a.getDimension(0, textSizePx);
            a.recycle();
        }
    }

    /** The attribute's value array, or null when the app declares no such attribute or the layout leaves it out. */
    private static TypedArray obtainAppAttr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }

    // ---- tabs ----

    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    private void addTab(Tab tab, boolean select) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different XTabLayout.");
        }
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, tabLayoutParams());
        if (select) {
            selectTab(tab, true);
        }
    }

    /** The tab at that index, or null when there is none. */
    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    private void removeAllTabs() {
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    /** {@link #MODE_FIXED}: tabs share the width equally; {@link #MODE_SCROLLABLE}: each tab is as wide as its text and the strip scrolls. */
    public void setTabMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            for (Tab tab : tabs) {
                tab.view.setLayoutParams(tabLayoutParams());
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Makes the tab the selected one and tells the listener; with a pager attached, the pager
     * follows when the change did not come from it.
     */
    private void selectTab(Tab tab, boolean movePager) {
        Tab previous = selectedTab;
        if (previous == tab) {
            if (tab != null && onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.updateView();
        }
        strip.invalidate();
        if (tab != null) {
            scrollToTab(tab);
            if (movePager && viewPager != null && viewPager.getCurrentItem() != tab.position) {
                viewPager.setCurrentItem(tab.position);
            }
        }
        if (onTabSelectedListener != null) {
            if (previous != null && previous.position >= 0) {
                onTabSelectedListener.onTabUnselected(previous);
            }
            if (tab != null) {
                onTabSelectedListener.onTabSelected(tab);
            }
        }
    }

    private void scrollToTab(final Tab tab) {
        post(new Runnable() {
            @Override
            public void run() {
                View view = tab.view;
                if (view.getParent() == strip) {
                    smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
                }
            }
        });
    }

    // ---- view pager ----

    public void setupWithViewPager(@Nullable ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        setPagerAdapter(pager.getAdapter());
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPagerAdapter();
    }

    /** One tab per page, titled by the adapter; the pager's current page is selected. */
    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        }
        if (viewPager != null && count > 0) {
            int current = viewPager.getCurrentItem();
            selectTab(getTabAt(current >= 0 && current < count ? current : 0), false);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** The row of tab views; draws the indicator under the selected one. */
    private class Strip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (selectedTab != null && selectedTab.view.getParent() == this && indicatorHeight > 0) {
                View view = selectedTab.view;
                paint.setColor(indicatorColor);
                canvas.drawRect(view.getLeft(), getHeight() - indicatorHeight, view.getRight(), getHeight(), paint);
            }
        }
    }

    /** One tab: its text and place in the strip. */
    public static final class Tab {
        private final XTabLayout parent;
        private final TextView view;
        private int position = -1;

        private Tab(XTabLayout parent) {
            this.parent = parent;
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            int padding = parent.dp(12);
            view.setPadding(padding, 0, padding, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.textSizePx);
            view.setTextColor(parent.textColor);
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(@Nullable CharSequence text) {
            view.setText(text);
            return this;
        }

        /** Index in the strip, or -1 while the tab is not added. */
        public int getPosition() {
            return position;
        }

        public void select() {
            if (position >= 0) {
                parent.selectTab(this, true);
            }
        }

        private void updateView() {
            boolean selected = parent.selectedTab == this;
            view.setSelected(selected);
            view.setTextColor(selected ? parent.selectedTextColor : parent.textColor);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
