/*
 * Second step of Twitter sign-in. A worker thread trades the activity's request token and the
 * verifier for an access token. The main thread then either shows a login-failed toast or saves
 * the token and secret to the activity's tokenStore.
 */
package com.dji.videoeditor.share.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import dji.pilot.R;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/** Exchanges the sign-in page's verifier for the user's access token and keeps it. */
class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
    private final TwitterShareActivity activity;

    AccessTokenTask(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected AccessToken doInBackground(String... verifier) {
        try {
            // Only the first verifier is used. requestToken must already have been set by
            // RequestTokenTask.
            return activity.twitter.getOAuthAccessToken(activity.requestToken, verifier[0]);
        } catch (TwitterException e) {
            e.printStackTrace();
            // Null is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(AccessToken token) {
        if (token == null) {
            Toast.makeText(activity, R.string.share_msg_login_failed, Toast.LENGTH_SHORT).show();
        } else {
            activity.tokenStore.save(token.getToken(), token.getTokenSecret());
        }
    }
}
