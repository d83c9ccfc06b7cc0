/*
 * Redraws the upload form's user area when fetching the site's user succeeds.
 */
package dji.pilot2.share.activity;

import dji.pilot2.share.callback.AccountCallback;

/** Shows the site's user once the name is fetched. */
class YoukuUserInfoCallback implements AccountCallback {
    private final DJIVideoUploadActivity activity;

    YoukuUserInfoCallback(DJIVideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String value) {
        // Failures are ignored and a closing activity is not redrawn; the returned name itself is
        // not used here.
        if (success && !activity.isFinishing()) {
            activity.refreshUserInfo();
        }
    }
}
