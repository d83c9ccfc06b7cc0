/*
 * Handles the answer to a request for YouTube's sign-in page address.
 */
package dji.pilot2.share.activity;

import dji.pilot2.share.callback.AccountCallback;

/** Opens YouTube's sign-in page in the login screen's WebView. */
class YoutubeAuthUrlCallback implements AccountCallback {
    private final DJIYoukuYoutubeLoginActivity activity;

    YoutubeAuthUrlCallback(DJIYoukuYoutubeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String value) {
        // On success, value holds the page address and the WebView loads it; otherwise the login
        // screen closes as failed.
        if (success) {
            activity.webView.loadUrl(value);
        } else {
            activity.finishWithFailure();
        }
    }
}
