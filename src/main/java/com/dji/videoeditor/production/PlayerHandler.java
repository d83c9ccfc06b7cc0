/*
 * Carries delayed work for the player activity on the looper of the thread that created it, so it
 * must be built on the UI thread. Each message code maps to one activity method.
 * ProductionProgressListener removes pending 4096 messages while the bar is dragged, so the
 * controls do not hide under the finger.
 */
package com.dji.videoeditor.production;

import android.os.Handler;
import android.os.Message;

/** 4096 hides the controls, 4097 refreshes the progress bar, 4098 the compact time label. */
class PlayerHandler extends Handler {
    private final ProductionPlayerActivity activity;

    PlayerHandler(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                activity.hideControls();
                break;
            case 4097:
                activity.scheduleProgressUpdate();
                break;
            case 4098:
                activity.updateTimeLabel();
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
