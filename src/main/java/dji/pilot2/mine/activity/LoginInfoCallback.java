/*
 * Receives the account name after a YouKu or YouTube sign-in. It records the site and the name on
 * the activity and in UploadAccountStore, then redraws the upload info.
 */
package dji.pilot2.mine.activity;

import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.share.callback.AccountCallback;

/** Stores the site and the user name fetched after a sign-in, and shows them. */
class LoginInfoCallback implements AccountCallback {
    private final UploadVideoToActivity activity;
    private final int loginType;

    LoginInfoCallback(UploadVideoToActivity activity, int loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onResult(boolean success, String value) {
        // Failures, and results that arrive once the activity has started finishing, are dropped,
        // so a closing screen is not touched.
        if (success && !activity.isFinishing()) {
            // A loginType of 1 means youku; any other value is taken as youtube.
            activity.uploadSite = loginType == 1 ? "youku" : "youtube";
            activity.userName = value;
            UploadAccountStore.getInstance().setUploadSite(activity.uploadSite);
            UploadAccountStore.getInstance().setUserName(value);
            activity.showUploadInfo();
        }
    }
}
