/*
 * Listens for sign-in changes in the user center and, in cloud mode only, copies the user's name
 * and email into the upload form.
 */
package dji.pilot2.share.activity;

import dji.pilot.usercenter.manager.UserCenterManager;

/** Shows the cloud user once signed in, when the form uploads to the cloud. */
class VideoUploadLoginListener implements UserCenterManager.LoginListener {
    private final DJIVideoUploadActivity activity;

    VideoUploadLoginListener(DJIVideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginChanged(boolean loggedIn) {
        // The static cloud-mode flag is checked, not the loggedIn argument; the null check skips
        // the update while the form's views are not yet set up.
        if (DJIVideoUploadActivity.loggedIn && activity.userNameView != null) {
            activity.userNameView.setText(UserCenterManager.getInstance().getUserName());
            activity.userEmailView.setText(UserCenterManager.getInstance().getEmail());
        }
    }
}
