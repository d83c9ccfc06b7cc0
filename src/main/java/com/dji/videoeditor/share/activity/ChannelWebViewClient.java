/*
 * Watches the channel web view's finished pages. This is the only place where the channel screen
 * hands back to the upload screen.
 */
package com.dji.videoeditor.share.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the channel page once loaded; when YouTube says the channel is made, the upload form of
 * the same film opens again.
 */
class ChannelWebViewClient extends WebViewClient {
    /**
     * Matched as a prefix, so any query after /done still counts.
     */
    static final String DONE_URL = LoadChannelPageTask.CHANNEL_URL + "/done";
    private final YoutubeCreateChannelActivity activity;

    ChannelWebViewClient(YoutubeCreateChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Revealed on every finished page, including the done page just before leaving.
        view.setVisibility(View.VISIBLE);
        if (url.startsWith(DONE_URL)) {
            Intent intent = new Intent(activity, VideoShareActivity.class);
            intent.putExtra("file_path", activity.getIntent().getStringExtra("file_path"));
            // my_work defaults to true when the starting intent lacks it.
            intent.putExtra("my_work", activity.getIntent().getBooleanExtra("my_work", true));
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
