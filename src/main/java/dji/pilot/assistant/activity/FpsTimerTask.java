/*
 * Runs on the Timer's own thread, so the text update is posted to the screen's handler instead of
 * touching views here. Once the screen is finishing, cancel stops any further runs.
 */
package dji.pilot.assistant.activity;

import java.util.TimerTask;

/** Once a second, has the UI thread show the FPS; ends with the screen. */
class FpsTimerTask extends TimerTask {
    private final DJIAssistantActivity activity;

    FpsTimerTask(DJIAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            cancel();
        } else {
            activity.handler.post(activity.updateRunnable);
        }
    }
}
