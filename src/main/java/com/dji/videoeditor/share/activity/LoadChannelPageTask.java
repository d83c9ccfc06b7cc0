/*
 * Runnable that loads the channel-creation address into the activity's web view. It must run on
 * the main thread, as WebView calls require.
 */
package com.dji.videoeditor.share.activity;

/** Opens YouTube's page that makes a channel for the signed-in account. */
class LoadChannelPageTask implements Runnable {
    static final String CHANNEL_URL = "http://youtube.example/create_channel";
    private final YoutubeCreateChannelActivity activity;

    LoadChannelPageTask(YoutubeCreateChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(CHANNEL_URL);
    }
}
