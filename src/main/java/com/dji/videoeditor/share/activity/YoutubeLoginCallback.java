/*
 * YouTube flavour of the upload screen's login callback. On success it hides the login web view,
 * shows the logged-in layout with the logo for the source, and saves LOGIN_TYPE 2 in the
 * activity's preferences. When the sign-in came through the web page during an upload, it starts
 * the upload and closes the screen.
 */
package com.dji.videoeditor.share.activity;

import android.content.SharedPreferences;
import android.view.View;

import dji.pilot.R;

/** YouTube sign-in of the upload screen; signed in during an upload, it goes on uploading. */
class YoutubeLoginCallback extends VideoShareActivity.YoukuLoginCallback {
    YoutubeLoginCallback(VideoShareActivity activity) {
        super(activity);
    }

    @Override
    public void onLoginSuccess() {
        activity.loginWebView.setVisibility(View.GONE);
        // The same value that is saved under LOGIN_TYPE below.
        activity.loginType = 2;
        activity.notLoginLayout.setVisibility(View.GONE);
        activity.loginLayout.setVisibility(View.VISIBLE);
        activity.loginLogoView.setImageResource(activity.isMyWork ? R.drawable.youtube_logo : R.drawable.youtube_logo_album);
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("LOGIN_TYPE", 2);
        // commit writes synchronously on the calling thread.
        editor.commit();
        if (activity.webLogin) {
            activity.uploadToYoutube();
            activity.finish();
        }
    }
}
