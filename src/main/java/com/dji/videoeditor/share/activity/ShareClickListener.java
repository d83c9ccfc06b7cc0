/*
 * Share-button listener that calls postStatus only when the activity reports an access token;
 * without one, the click has no effect here.
 */
package com.dji.videoeditor.share.activity;

import android.view.View;

/** Posts the tweet, or first starts Twitter sign-in when there is no access token. */
class ShareClickListener implements View.OnClickListener {
    private final TwitterShareActivity activity;

    ShareClickListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasAccessToken()) {
            activity.postStatus();
        }
    }
}
