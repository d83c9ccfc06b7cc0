/*
 * Dialog button listener for the Facebook outcome alerts; it dismisses the dialog before finishing
 * the activity that owns it.
 */
package com.dji.videoeditor.share.activity;

import android.content.DialogInterface;

/** Closes the Facebook share screen once the user has read its outcome. */
class FacebookAlertListener implements DialogInterface.OnClickListener {
    private final FacebookShareActivity activity;

    FacebookAlertListener(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
