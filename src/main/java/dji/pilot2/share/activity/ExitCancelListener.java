/*
 * Dismisses the exit prompt on cancel, leaving the form and anything typed untouched; the activity
 * argument is not kept.
 */
package dji.pilot2.share.activity;

import android.content.DialogInterface;

/** Stays on the form. */
class ExitCancelListener implements DialogInterface.OnClickListener {

    ExitCancelListener(DJIPhotoUploadActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
