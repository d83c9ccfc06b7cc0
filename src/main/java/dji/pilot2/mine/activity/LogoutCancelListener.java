/*
 * Dialog button that leaves the upload account as it is; the activity passed in is not kept.
 */
package dji.pilot2.mine.activity;

import android.content.DialogInterface;

/** Keeps the upload account: only closes the question. */
class LogoutCancelListener implements DialogInterface.OnClickListener {

    LogoutCancelListener(UploadVideoToActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
