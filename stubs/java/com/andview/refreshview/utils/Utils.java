// Small replacement of the XRefreshView library (com.andview.refreshview), written for this project from its callers.
package com.andview.refreshview.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class Utils {

    /**
     * True when the list's items do not all fit on screen: the first item is not fully visible or
     * the last visible item is not the last one. An empty or not yet laid out list is not full.
     */
    public static boolean isRecyclerViewFullscreen(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int first;
        int last;
        if (manager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            first = Integer.MAX_VALUE;
            for (int p : grid.findFirstCompletelyVisibleItemPositions(null)) {
                if (p >= 0 && p < first) {
                    first = p;
                }
            }
            last = -1;
            for (int p : grid.findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else {
            return recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
        }
        if (last == RecyclerView.NO_POSITION) {
            return false;
        }
        return first != 0 || last < manager.getItemCount() - 1;
    }
}
