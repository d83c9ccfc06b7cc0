/*
 * Formats frameCount through the fpv_fps string resource, then resets it to 0, so each update
 * counts only the frames since the previous one.
 */
package dji.pilot.assistant.activity;

import dji.pilot.R;

/** Shows the frames counted in the last second as the FPS and starts a new count. */
class UpdateRunnable implements Runnable {
    private final DJIAssistantActivity activity;

    UpdateRunnable(DJIAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fpsTextView.setText(activity.getString(R.string.fpv_fps, activity.frameCount));
        activity.frameCount = 0;
    }
}
