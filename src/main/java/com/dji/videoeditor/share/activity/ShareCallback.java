/*
 * Facebook share callback. Success and error each show an alert with the matching message from the
 * activity's strings; cancel finishes the screen with no message.
 */
package com.dji.videoeditor.share.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import dji.pilot.R;

/** Tells the user how the Facebook share went; a cancelled share just closes the screen. */
class ShareCallback implements FacebookCallback<Sharer.Result> {
    private final FacebookShareActivity activity;

    ShareCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        // The Sharer.Result is not read; every success shows the same message.
        activity.showAlert(activity.getString(R.string.success), activity.getString(R.string.share_msg_facebook_share_success));
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onError(FacebookException error) {
        activity.showAlert(activity.getString(R.string.error), activity.getString(R.string.share_msg_facebook_share_failed));
    }
}
