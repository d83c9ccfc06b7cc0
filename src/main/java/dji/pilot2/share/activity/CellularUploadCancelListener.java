/*
 * Cancel button of the cellular question on the video upload screen: it only closes the dialog and
 * ignores the activity it is given.
 */
package dji.pilot2.share.activity;

import android.content.DialogInterface;

/** Uploads nothing: the form stays as it is. */
class CellularUploadCancelListener implements DialogInterface.OnClickListener {

    CellularUploadCancelListener(DJIVideoUploadActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
