/*
 * Runs on the main looper and turns the load threads' messages into screen updates on
 * ResourceSelectionActivity.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Takes the loaded video lists to the screen. */
class ActivityHandler extends Handler {
    private final ResourceSelectionActivity activity;

    ActivityHandler(ResourceSelectionActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            // The loaders finish on background threads, so a message may arrive after the screen
            // has closed.
            return;
        }
        switch (msg.what) {
            case ResourceSelectionActivity.HANDLE_LOAD_VIDEO_FINISH:
                activity.initAdapter();
                activity.mDialogHelper.stop();
                // The list always holds a null placeholder first, so a size above 1 means at least
                // one video. The tip with id 2 is shown once and then marked as seen.
                if (activity.videoItemList.size() > 1 && activity.isFirstEnter(2)) {
                    activity.showTipDialog(2);
                    activity.setLooked(2);
                }
                break;
            case ResourceSelectionActivity.HANDLE_RELOAD_VIDEO_FINISH:
                // A reload only refreshes the adapter and strip; it does not show the tip.
                activity.reConfigureAdatperAndScrollView();
                activity.mDialogHelper.stop();
                break;
            default:
                break;
        }
    }
}
