/*
 * Forwards a sign-in result to the login screen's handler as one message with a boolean "result",
 * so the screen reacts on that handler's thread.
 */
package dji.pilot2.share.activity;

import android.os.Bundle;
import android.os.Message;

import dji.pilot2.share.callback.AccountCallback;

/** Hands the end of a sign-in to the login screen's handler as MSG_LOGIN_RESULT. */
class YoukuLoginCallback implements AccountCallback {
    private final DJIYoukuYoutubeLoginActivity activity;

    YoukuLoginCallback(DJIYoukuYoutubeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String value) {
        Bundle bundle = new Bundle();
        // Only the success flag is passed on; the value from the site is dropped.
        bundle.putBoolean("result", success);
        // obtainMessage takes a pooled message with this handler already set as its target, so
        // sendMessage delivers it back to the same handler.
        Message message = activity.handler.obtainMessage(DJIYoukuYoutubeLoginActivity.MSG_LOGIN_RESULT);
        message.setData(bundle);
        activity.handler.sendMessage(message);
    }
}
