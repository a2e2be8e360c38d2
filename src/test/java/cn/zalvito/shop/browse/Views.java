package cn.zalvito.shop.browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Looks up what a screen shows: views by class and text views by their text. */
final class Views {

    private Views() {
    }

    /** Every view of the class under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * The first match in that order, or null if the tree has none.
     */
    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown text view whose text contains the words, or null. */
    static TextView text(View root, String words) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().contains(words)) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the shown text views, in order. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView view : all(root, TextView.class)) {
            // Empty texts are left out, so blank views add no separators.
            if (view.getText().length() > 0) {
                out.append(view.getText()).append('|');
            }
        }
        return out.toString();
    }

    /** Waits for the condition; on a time-out the failure tells what the screen shows. */
    static void until(View root, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            cn.zalvito.shop.ServerTest.waitFor(condition);
        } catch (AssertionError timedOut) {
            // The wait's own message is dropped in favour of the screen's texts, joined by '|'.
            throw new AssertionError("timed out; the screen shows: " + texts(root));
        }
    }

    /**
     * Swipes the list or scroll view that holds the view, as a finger does, until the view sits in the middle part of
     * it (a list may reach below what covers it, e.g. a bottom bar); returns the view for a tap.
     */
    static <T extends View> T inView(T view) {
        // Walks up to the nearest scrolling ancestor and stops at the topmost view if there is
        // none. A view that scrolls itself is its own scroller and is not swiped.
        View scroller = view;
        while (scroller.getParent() instanceof View && !(scroller instanceof android.support.v7.widget.RecyclerView
                || scroller instanceof android.widget.ScrollView || scroller instanceof android.support.v4.widget.NestedScrollView)) {
            scroller = (View) scroller.getParent();
        }
        for (int i = 0; i < 12 && scroller != view; i++) {
            // Runs pending layout so the positions read below are current.
            idle();
            int[] box = new int[2];
            int[] at = new int[2];
            scroller.getLocationInWindow(box);
            view.getLocationInWindow(at);
            // Distance from the view's centre to a point one third down the scroller. For example,
            // a scroller at y 100 that is 900 high and a 100-high view at y 1000 give 1050 - 400 =
            // 650.
            int dy = at[1] + view.getHeight() / 2 - (box[1] + scroller.getHeight() / 3);
            // Within a sixth of the height (150 px for 900), the view counts as placed.
            if (Math.abs(dy) < scroller.getHeight() / 6) {
                break;
            }
            // Never past either end: a list's container would take that drag as a refresh or a load-more.
            int room = dy > 0 ? scrollRange(scroller) - scrollOffset(scroller) - scroller.getHeight() : scrollOffset(scroller);
            // Stops 2 px short of the end, so the drag never reaches it.
            dy = dy > 0 ? Math.min(dy, room - 2) : Math.max(dy, -(room - 2));
            // Too little room means the list is at that end, and the view stays where it is.
            if (Math.abs(dy) < scroller.getHeight() / 6) {
                break;
            }
            // One swipe moves at most half the scroller's height; positions are measured again
            // before each of up to 12 swipes.
            swipe(scroller, Math.max(-scroller.getHeight() / 2, Math.min(scroller.getHeight() / 2, dy)));
        }
        return view;
    }

    /** A finger drag up the view by dy pixels (down for a negative dy), held still before it lifts. */
    static void swipe(View scroller, int dy) {
        drag(scroller, 0, dy);
    }

    /** A finger drag across the view, by dx pixels to the left (to the right for a negative dx). */
    static void swipeSideways(View view, int dx) {
        drag(view, dx, 0);
    }

    /**
     * The drag runs through the view's middle, from half the travel on one side of the centre to
     * half on the other, and every event shares one down time. The last moves stand still, so the
     * lift carries no speed and the list does not fling on past the distance asked.
     */
    private static void drag(View scroller, int dx, int dy) {
        View root = scroller.getRootView();
        int[] box = new int[2];
        scroller.getLocationInWindow(box);
        float x = box[0] + scroller.getWidth() / 2f + dx / 2f;
        float y = box[1] + scroller.getHeight() / 2f + dy / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 30, android.view.MotionEvent.ACTION_MOVE,
                    x - dx * step / 10f, y - dy * step / 10f, 0));
        }
        for (int hold = 1; hold <= 4; hold++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 300 + hold * 60, android.view.MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 600, android.view.MotionEvent.ACTION_UP, x - dx, y - dy, 0));
        // Moves the main looper's clock on 500 ms, so the scroll and anything it posts finish
        // before the caller looks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * A ScrollView or NestedScrollView holds one child, whose height is the whole scroll range.
     */
    private static int scrollRange(View scroller) {
        if (scroller instanceof android.support.v7.widget.RecyclerView) {
            return ((android.support.v7.widget.RecyclerView) scroller).computeVerticalScrollRange();
        }
        return ((android.view.ViewGroup) scroller).getChildAt(0).getHeight();
    }

    private static int scrollOffset(View scroller) {
        if (scroller instanceof android.support.v7.widget.RecyclerView) {
            return ((android.support.v7.widget.RecyclerView) scroller).computeVerticalScrollOffset();
        }
        return scroller.getScrollY();
    }

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth first, with a parent before its children; a matching group is both added and searched.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
