/*
 * Counts events, totals timed actions and notes the screen in front. All of this lives in static
 * maps held only in memory for the life of the process. Every method locks the class, so calls
 * from any thread see consistent maps. onActivityStart and onActivityStop time each screen through
 * trackDuration, keyed by the screen's simple class name.
 */
package dji.pilot.fpv.analytics;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics kept for the running app: how often each event happened, how long each timed
 * action lasted, and the screen in front.
 */
public class FpvActivityTracker {
    private static final String TAG = "FpvActivityTracker";
    static final Map<String, Integer> counts = new HashMap<String, Integer>();
    static final Map<String, Long> durations = new HashMap<String, Long>();
    private static final Map<String, Long> started = new HashMap<String, Long>();
    static String currentScreen;

    public static synchronized void trackEvent(String event) {
        Integer count = counts.get(event);
        // The first event of a name stores 1.
        counts.put(event, count == null ? 1 : count + 1);
        Log.d(TAG, "event " + event);
    }

    /** A counter counts like an event; once set, it only counts again on the next launch. */
    public static synchronized void trackCounter(String counter, boolean once) {
        // With once set, a counter already present is skipped, so it stays at 1 until the maps are
        // gone.
        if (!once || !counts.containsKey(counter)) {
            trackEvent(counter);
        }
    }

    /** start true begins timing; start false ends it and adds the time to the total. */
    public static synchronized void trackDuration(String name, boolean start) {
        // elapsedRealtime keeps running through deep sleep and ignores clock changes, so edits to
        // the wall clock do not distort the totals.
        long now = SystemClock.elapsedRealtime();
        if (start) {
            // A second start before the end restarts the timing and drops the earlier start.
            started.put(name, now);
        } else {
            Long begin = started.remove(name);
            // An end with no start is ignored. Example: a start at 1000 ms and an end at 4000 ms
            // turn a total of 2000 into 5000.
            if (begin != null) {
                Long total = durations.get(name);
                durations.put(name, (total == null ? 0 : total) + now - begin);
            }
        }
    }

    public static synchronized void onActivityStart(Activity activity) {
        currentScreen = activity.getClass().getSimpleName();
        trackDuration(currentScreen, true);
    }

    public static synchronized void onActivityStop(Activity activity) {
        trackDuration(activity.getClass().getSimpleName(), false);
        // The next screen usually starts before the previous one stops, so currentScreen is
        // cleared only when it still names the stopping screen.
        if (activity.getClass().getSimpleName().equals(currentScreen)) {
            currentScreen = null;
        }
    }
}
