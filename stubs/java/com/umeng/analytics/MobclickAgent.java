// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common, an outside
// analytics service). The served SDK sends every page/event to Umeng's log servers, so here nothing is sent;
// the events are kept in memory for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    private static final List<String> events = new ArrayList<>();
    private static final List<Map<String, String>> eventParams = new ArrayList<>();

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /**
     * Empty here, whereas Umeng records the start and end of page sessions through these calls.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        eventParams.add(map == null ? new HashMap<String, String>() : new HashMap<>(map));
    }

    /** Test hook: the event ids reported so far, in order. */
    public static synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** Test hook: the parameters of the event ids reported so far, in order. */
    public static synchronized List<Map<String, String>> getEventParams() {
        return Collections.unmodifiableList(new ArrayList<>(eventParams));
    }
}
