/*
 * Handles the assistant screen's messages on the thread whose looper it was created on; any other
 * message code is ignored.
 */
package dji.pilot.assistant.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 4096: a new FPS counting period starts (sent on resume). 12288: the stream size arrived in
 * arg1 x arg2 and the preview is resized to its aspect.
 */
class AssistantHandler extends Handler {
    private final DJIAssistantActivity activity;

    AssistantHandler(DJIAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4096) {
            // Zeroing frameCount makes the next FPS shown count only the frames from now on.
            activity.frameCount = 0;
        } else if (msg.what == 12288) {
            activity.updateLayoutWidth(msg.arg1, msg.arg2);
        }
    }
}
