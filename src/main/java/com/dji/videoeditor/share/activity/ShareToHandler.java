/*
 * Main-thread receiver for ShareInfoLoader. MSG_PAGE_READY stores the address, sets pageReady and
 * hides the waiting button. MSG_PAGE_FAILED only toasts and leaves pageReady unchanged.
 */
package com.dji.videoeditor.share.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import dji.pilot.R;

/** Takes the share page address ShareInfoLoader found, or tells it could not be had. */
class ShareToHandler extends Handler {
    static final int MSG_PAGE_READY = 1;
    static final int MSG_PAGE_FAILED = 2;
    private final VideoShareToActivity activity;

    ShareToHandler(VideoShareToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == MSG_PAGE_READY) {
            activity.shareUrl = (String) msg.obj;
            activity.pageReady = true;
            activity.waitingButton.setVisibility(View.GONE);
        } else if (msg.what == MSG_PAGE_FAILED) {
            Toast.makeText(activity, R.string.share_msg_generate_share_page_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
