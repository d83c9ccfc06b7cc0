/*
 * Handles the confirm button of the sign-out question. It logs out of whichever site is stored,
 * then resets both the activity's fields and UploadAccountStore to site none and an empty name.
 * Finally it shows the site chooser again.
 */
package dji.pilot2.mine.activity;

import android.content.DialogInterface;

import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.share.account.ShareAccountManager;

/** Signs out of the upload site and shows the site chooser again. */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final UploadVideoToActivity activity;

    LogoutConfirmListener(UploadVideoToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A site that is neither youku nor youtube, such as none, skips the logout, but the reset
        // below still runs.
        if ("youku".equals(activity.uploadSite)) {
            ShareAccountManager.getInstance().getYoukuLogin().logout();
        } else if ("youtube".equals(activity.uploadSite)) {
            ShareAccountManager.getInstance().getYoutubeLogin().logout();
        }
        activity.uploadSite = "none";
        activity.userName = "";
        // The store is reset as well, so the saved account matches the activity's fields.
        UploadAccountStore.getInstance().setUploadSite("none");
        UploadAccountStore.getInstance().setUserName("");
        activity.showChoosePanel();
    }
}
