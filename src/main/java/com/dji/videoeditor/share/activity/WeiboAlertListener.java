/*
 * Dialog button listener for the Weibo screen's alerts: it dismisses the dialog and then finishes
 * the activity, so every such alert ends the screen.
 */
package com.dji.videoeditor.share.activity;

import android.content.DialogInterface;

/** Closes the Weibo screen once the user has read its notice. */
class WeiboAlertListener implements DialogInterface.OnClickListener {
    private final WeiboShareActivity activity;

    WeiboAlertListener(WeiboShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
