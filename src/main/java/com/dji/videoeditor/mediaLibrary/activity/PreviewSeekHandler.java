/*
 * A handler that forwards seek requests to the activity, with the strip offset in arg1. The caller
 * chooses the looper it runs on.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Seeks the preview to the strip offset of each MSG_PLAYER_SEEK (arg1). */
class PreviewSeekHandler extends Handler {
    static final int MSG_PLAYER_SEEK = 12358;
    private final ResourceSelectionActivity activity;

    PreviewSeekHandler(Looper looper, ResourceSelectionActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message types, and seeks while no preview fragment exists, are dropped.
        if (msg.what == MSG_PLAYER_SEEK && activity.playerFragment != null) {
            activity.seekPlayerFragmentTo(msg.arg1);
        }
    }
}
