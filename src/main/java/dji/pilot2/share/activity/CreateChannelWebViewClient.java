/*
 * Watches page loads: a finished page under the channel address followed by "/done" closes the
 * screen, and a load error closes it too.
 */
package dji.pilot2.share.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Closes the screen once the channel page has been sent (or could not load). */
class CreateChannelWebViewClient extends WebViewClient {
    private final Activity activity;

    CreateChannelWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url != null && url.startsWith(CreateChannelLoadRunnable.CREATE_CHANNEL_URL + "/done")) {
            activity.finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.finish();
    }
}
