/*
 * Facebook login callback. Success goes straight on to shareContent, a cancelled login closes the
 * screen, and an error shows the login-failed alert.
 */
package com.dji.videoeditor.share.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import dji.pilot.R;

/** Once logged in to Facebook the share goes on. */
class LoginCallback implements FacebookCallback<LoginResult> {
    private final FacebookShareActivity activity;

    LoginCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        // The LoginResult itself is not read here.
        activity.shareContent();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onError(FacebookException error) {
        // The screen stays open; only the alert tells the user.
        activity.showAlert(activity.getString(R.string.error), activity.getString(R.string.share_msg_login_failed));
    }
}
