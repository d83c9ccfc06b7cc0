/*
 * Reads the YouTube token when it runs, not when it is made, so a token stored in between is still
 * used, and loads the channel address with that token into the activity's webView.
 */
package dji.pilot2.share.activity;

import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.share.account.ShareAccountManager;

/** Opens YouTube's channel page for the signed-in account in the screen's hidden WebView. */
class CreateChannelLoadRunnable implements Runnable {
    static final String CREATE_CHANNEL_URL = "http://www.youtube.example/create_channel";
    private final DJIYoutubeCreateChannelActivity activity;

    CreateChannelLoadRunnable(DJIYoutubeCreateChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String token = ShareAccountManager.getInstance().getYoutubeLogin().getToken();
        activity.webView.loadUrl(CREATE_CHANNEL_URL + "?access_token=" + HttpUtils.encode(token));
    }
}
