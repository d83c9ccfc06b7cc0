/*
 * Keeps the screen on between attach and detach by setting a flag on the activity's window.
 */
package dji.pilot.publics.helper;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while the activity is attached, so it does not go dark during a flight.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void detach() {
        // Clearing the flag lets the screen time out as usual again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
