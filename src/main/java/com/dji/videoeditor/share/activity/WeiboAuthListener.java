/*
 * Weibo sign-in listener. A completed sign-in parses the returned bundle into the activity's
 * static accessToken and shares when the session is valid. An invalid session or an SDK exception
 * shows the login-failed dialog, and cancelling closes the screen.
 */
package com.dji.videoeditor.share.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import dji.pilot.R;

/** Keeps the token of a Weibo sign-in and goes on sharing. */
class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
    private final WeiboShareActivity activity;

    WeiboAuthListener(WeiboShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // Stored before the check, so even an invalid token replaces the previous one.
        WeiboShareActivity.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (WeiboShareActivity.accessToken.isSessionValid()) {
            activity.shareToWeibo();
        } else {
            activity.showDialog(activity.getString(R.string.error), activity.getString(R.string.share_msg_login_failed));
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        activity.showDialog(activity.getString(R.string.error), activity.getString(R.string.share_msg_login_failed));
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
