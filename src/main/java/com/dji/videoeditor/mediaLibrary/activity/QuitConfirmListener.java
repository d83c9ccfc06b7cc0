/*
 * Answers the quit confirmation on the selection screen. The screen is finished first, then handed
 * to ActionTracker.applyTransition with 3.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.frame.util.ActionTracker;
import com.dji.videoeditor.production.DeleteConfirmCallback;

/** Quitting drops the chosen clips. */
class QuitConfirmListener implements DeleteConfirmCallback {
    private final ResourceSelectionActivity activity;

    QuitConfirmListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
        ActionTracker.applyTransition(activity, 3);
    }
}
