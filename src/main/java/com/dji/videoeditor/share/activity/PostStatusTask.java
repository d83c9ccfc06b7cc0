/*
 * Sends a prepared StatusUpdate with the activity's Twitter client on a worker thread. A thrown
 * TwitterException is printed and becomes null. onPostExecute toasts the outcome on the main
 * thread, and only a success finishes the activity.
 */
package com.dji.videoeditor.share.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import dji.pilot.R;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

/** Posts the tweet; on success the screen closes, on failure the user may try again. */
class PostStatusTask extends AsyncTask<StatusUpdate, Void, twitter4j.Status> {
    private final TwitterShareActivity activity;

    PostStatusTask(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected twitter4j.Status doInBackground(StatusUpdate... status) {
        try {
            // Only the first update passed in is posted.
            return activity.twitter.updateStatus(status[0]);
        } catch (TwitterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(twitter4j.Status status) {
        // The screen stays open after a failure, so the share button can be pressed again.
        if (status == null) {
            Toast.makeText(activity, R.string.share_msg_twitter_share_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.share_msg_twitter_share_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
