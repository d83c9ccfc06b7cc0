/*
 * Runs once; when no decoder was ever made, nothing happens.
 */
package dji.pilot.assistant.activity;

/** Stops the video decoder when the screen closes, off the UI thread. */
class FinishTask implements Runnable {
    private final DJIAssistantActivity activity;

    FinishTask(DJIAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.videoDecoder != null) {
            activity.videoDecoder.release();
        }
    }
}
