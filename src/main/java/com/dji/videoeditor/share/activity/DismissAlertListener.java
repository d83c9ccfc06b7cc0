/*
 * Dialog button listener that only dismisses; the activity passed in is not kept.
 */
package com.dji.videoeditor.share.activity;

import android.content.DialogInterface;

/** Closes the upload screen's notice. */
class DismissAlertListener implements DialogInterface.OnClickListener {
    DismissAlertListener(VideoShareActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
