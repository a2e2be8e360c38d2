// Small replacement of the XRefreshView library (com.andview.refreshview), written for this project from its callers.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/**
 * What an {@link XRefreshView} footer view must do. The container calls these as load-more moves
 * through its states; the view decides how each state looks.
 */
public interface IFooterCallBack {
    /** Called when auto load-more is off, after a refresh or load ends, so the footer can decide whether to show. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** Idle: nothing is loading. */
    void onStateReady();

    /** A load-more is running. */
    void onStateRefreshing();

    /** The footer has been pulled far enough that letting go loads more. */
    void onReleaseToLoadMore();

    /** A load-more has ended. */
    void onStateFinish(boolean hideFooter);

    /** Everything is loaded; no more load-more. */
    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
