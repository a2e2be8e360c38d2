package cn.zalvito.shop.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in stack order (the last one resumed on top) and counts the
 * started ones; none started means the app is in the background. Registered by HMApp.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One instance is shared by the lifecycle callbacks and all callers. The callbacks arrive on
     * the main thread.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The activity on top of the stack, or null when none is alive.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The activity right below the top one, or null.
     */
    public Activity getPreviousActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }

    /**
     * A copy, so callers may finish activities while they iterate.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public int getStartedCount() {
        return startedCount;
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void finishAllAndKill() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
        // Cleared now because onActivityDestroyed may never run before the process is killed.
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removed first so an activity is never listed twice.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start is matched by a stop. Zero means no activity is visible.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // An activity brought back to the front (singleTask, reorder) becomes the top again.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Kept at zero or above, even if a stop arrives without its start having been counted.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity leaves the list even if it was not on top.
        activities.remove(activity);
    }
}
