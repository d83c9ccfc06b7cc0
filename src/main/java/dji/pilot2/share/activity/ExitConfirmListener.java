/*
 * On the exit prompt's confirm button, saves the current file path, title and description as a
 * photo draft, then closes the upload activity.
 */
package dji.pilot2.share.activity;

import android.content.DialogInterface;

import dji.pilot2.mine.manager.DraftManager;

/** Leaves the form, keeping the photo with the title and description typed as a draft. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final DJIPhotoUploadActivity activity;

    ExitConfirmListener(DJIPhotoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at the moment of the tap, so whatever is typed, even empty, goes into
        // the draft.
        DraftManager.getInstance().saveDraft(activity.filePath, activity.titleEdit.getText().toString(),
                activity.descEdit.getText().toString(), "photo");
        activity.finish();
    }
}
