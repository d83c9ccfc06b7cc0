/*
 * Reads a "my_work" flag (default true) and a "file_path" string from the launching intent, then
 * inflates a layout holding a WebView. The WebView gets a ChannelWebViewClient bound to this
 * activity and starts invisible. The page load is handed to a LoadChannelPageTask.
 */
package com.dji.videoeditor.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import dji.pilot.R;

public class YoutubeCreateChannelActivity extends Activity {

    private boolean isMyWork = true;
    private String filePath = null;
    private int pendingIndex = -1;
    WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null){
            isMyWork = intent.getBooleanExtra("my_work", true);
            filePath = intent.getStringExtra("file_path");
        }else {
            finish();
        }

        setContentView(R.layout.activity_youtube_create_channel);

        webView = (WebView)findViewById(R.id.webview_youtube_create_channel);
        webView.setWebViewClient(new ChannelWebViewClient(this));
        webView.setVisibility(View.INVISIBLE);

        // post queues the task on the WebView's UI message queue, so it runs after onCreate has
        // returned rather than inside it.
        webView.post(new LoadChannelPageTask(this));
    }
}
