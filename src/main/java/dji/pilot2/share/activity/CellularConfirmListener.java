/*
 * Confirm button of the cellular question on the photo upload screen. It saves the setting before
 * calling submitUpload, so the setting is already stored when the upload starts.
 */
package dji.pilot2.share.activity;

import android.content.DialogInterface;

import dji.pilot2.mine.manager.UploadAccountStore;

/** Allows uploads on the cellular network from now on, and uploads the photo. */
class CellularConfirmListener implements DialogInterface.OnClickListener {
    private final DJIPhotoUploadActivity activity;

    CellularConfirmListener(DJIPhotoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UploadAccountStore.getInstance().setCellularUploadAllowed(true);
        activity.submitUpload();
    }
}
