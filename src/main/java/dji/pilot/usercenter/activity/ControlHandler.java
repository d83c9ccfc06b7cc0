/*
 * Runs on the looper of the thread that created it and dispatches by what to
 * DJIVideoPreviewActivity; any other what is ignored.
 */
package dji.pilot.usercenter.activity;

import android.os.Handler;
import android.os.Message;

/** 4096 hides the bars of the video preview, 4097 updates its progress. */
class ControlHandler extends Handler {
    private final DJIVideoPreviewActivity activity;

    ControlHandler(DJIVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4096) {
            activity.hideControls();
        } else if (msg.what == 4097) {
            activity.scheduleProgressUpdate();
        }
    }
}
