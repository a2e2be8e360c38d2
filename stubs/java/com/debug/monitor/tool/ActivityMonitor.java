// Stand-in for com.debug.monitor.tool.ActivityMonitor (an in-house debug overlay that watches the screens'
// lifecycle; not published anywhere). The app calls it only when AppConfig.debugEnabled; here it just keeps
// the name of the screen last created or resumed.
package com.debug.monitor.tool;

import android.app.Activity;
import android.content.Context;

public class ActivityMonitor {

    private static ActivityMonitor instance;

    private String currentActivity;

    private ActivityMonitor() {
    }

    public static synchronized ActivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public void onActivityCreated(Activity activity) {
        currentActivity = activity.getClass().getName();
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity.getClass().getName();
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals(currentActivity)) {
            currentActivity = null;
        }
    }

    /** The class name of the screen last created or resumed, or null. */
    public String getCurrentActivity() {
        return currentActivity;
    }
}
