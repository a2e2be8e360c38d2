/*
 * Footer for an XRefreshView list that changes its prompt as pull-up loading moves through its
 * states. The library calls the state callbacks, and each one updates the prompt's text or
 * visibility and reports the visibility change to VdsAgent. Showing or hiding the footer collapses
 * the inner content view's height instead of changing its visibility. callWhenNotAutoLoadMore ties
 * that, and release-to-load, to the library's fullscreen check on the list.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.andview.refreshview.XRefreshView;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 首页底部加载更多View
 */

public class HomePageFooterView extends LinearLayout implements
        com.andview.refreshview.callback.IFooterCallBack {

    private Context context;
    private View contentView;
    private TextView promptView;
    /**
     * Remembers the last show() value so repeated calls with the same value skip the layout
     * update; starts true.
     */
    private boolean shown = true;

    public HomePageFooterView(Context context) {
        super(context);
        initView(context);
    }

    public HomePageFooterView(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView view) {
        // Only a RecyclerView at child index 1 of the refresh view is checked; any other child
        // leaves both the footer and the release setting unchanged.
        View dragView = view.getChildAt(1);
        if (dragView != null && dragView instanceof RecyclerView) {
            // The footer and release-to-load are switched on together only when
            // isRecyclerViewFullscreen passes, and both are switched off otherwise.
            if (com.andview.refreshview.utils.Utils.isRecyclerViewFullscreen((RecyclerView) dragView)) {
                show(true);
                view.enableReleaseToLoadMore(true);
            } else {
                show(false);
                view.enableReleaseToLoadMore(false);
            }
        }
    }

    @Override
    public void onStateReady() {
        promptView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(promptView, GONE);
    }

    @Override
    public void onStateRefreshing() {
        promptView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(promptView, VISIBLE);
        promptView.setText("~继续上拉切换到下一场~");
        // Refreshing also re-expands the footer in case an earlier check collapsed it to height 0.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        promptView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(promptView, VISIBLE);
        promptView.setText("~释放切换到下一场~");
    }

    @Override
    public void onStateFinish(boolean isSilence) {
        // isSilence picks the switching text; otherwise the no-more-data text is shown.
        if (isSilence) {
            promptView.setText("正在切换到下一场");
        } else {
            promptView.setText("没有更多数据");
        }
        promptView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(promptView, VISIBLE);
    }

    @Override
    public void onStateComplete() {
        promptView.setText(R.string.xrefreshview_footer_hint_complete);
        promptView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(promptView, VISIBLE);
    }

    @Override
    public void show(boolean show) {
        if (show != shown) {
            shown = show;
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) contentView
                    .getLayoutParams();
            // Height 0 hides the content but keeps it attached; the cast requires contentView's
            // parent in the layout to be a LinearLayout.
            lp.height = show ? android.widget.LinearLayout.LayoutParams.WRAP_CONTENT : 0;
            contentView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public int getFooterHeight() {
        // Uses the measured height, so this is 0 until the view has been measured.
        return getMeasuredHeight();
    }

    private void initView(Context context) {
        this.context = context;
        // With a non-null root, the inflater attaches the layout to this view and returns this
        // view, so moreView is the footer itself and the next line sets its own width to match the
        // parent.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.widget_homepage_footerview, this);
        moreView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xrefreshview_footer_content);
        promptView = (TextView) moreView.findViewById(R.id.prompt);
    }

}
