/*
 * Confirm callback that flags the running UploadTask of the bar's file and shows the bar as not
 * shared.
 */
package com.dji.videoeditor.share;

import com.dji.videoeditor.production.DeleteConfirmCallback;
import com.dji.videoeditor.share.platform.UploadTask;

/** Stops the upload of the bar's film once the user confirms. */
class CancelUploadListener implements DeleteConfirmCallback {
    private final ShareProgressBar bar;

    CancelUploadListener(ShareProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onConfirm() {
        // This only sets a flag. The upload stops before its next write and saves status 0 itself.
        UploadTask.cancel(bar.filePath);
        bar.setVideoStatus(0);
    }
}
