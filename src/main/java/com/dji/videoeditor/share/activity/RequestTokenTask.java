/*
 * First step of Twitter sign-in. A worker thread gets a request token bound to CALLBACK_URL. The
 * main thread stores it on the activity, where AccessTokenTask later needs it, and opens
 * TwitterWebsiteActivity on the token's authentication address. That screen's result comes back to
 * the activity under request code 1.
 */
package com.dji.videoeditor.share.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import dji.pilot.R;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/** Asks Twitter for a request token, then shows its sign-in page (request code 1). */
class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
    /** Where Twitter's sign-in page sends the browser with the verifier. */
    static final String CALLBACK_URL = "http://video-editor.example/twitter/callback";
    private final TwitterShareActivity activity;

    RequestTokenTask(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected RequestToken doInBackground(Void... params) {
        try {
            // AuthWebViewClient watches for this same prefix, so the two must change together.
            return activity.twitter.getOAuthRequestToken(CALLBACK_URL);
        } catch (TwitterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(RequestToken token) {
        if (token == null) {
            // Without a token nothing is stored or opened, and the user only sees the toast.
            Toast.makeText(activity, R.string.share_msg_login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the page opens, so the verifier that comes back can be exchanged against
        // this same token.
        activity.requestToken = token;
        Intent intent = new Intent(activity, TwitterWebsiteActivity.class);
        intent.putExtra("authentication_url", token.getAuthenticationURL());
        activity.startActivityForResult(intent, 1);
    }
}
