/*
 * Shows a WebView for creating a YouTube channel. onCreate sets a CreateChannelWebViewClient,
 * hides the view and posts a CreateChannelLoadRunnable, which runs after the view is attached.
 * onResume and onPause resume and pause both the view and the WebView timers, ignoring any
 * exception.
 */
package dji.pilot2.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import dji.pilot.R;

public class DJIYoutubeCreateChannelActivity extends Activity {
    WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_youtube_create_channel);
        webView = (WebView) findViewById(R.id.v2_webview_youtube_create_channel);
        webView.setWebViewClient(new CreateChannelWebViewClient(this));
        webView.setVisibility(View.INVISIBLE);
        webView.post(new CreateChannelLoadRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
        resumeTimers();
    }

    @Override
    public void onPause() {
        // pauseTimers acts on every WebView in the process, not just this one, so the matching
        // resumeTimers in onResume is needed to restart them.
        pauseTimers();
        pauseWebView();
        super.onPause();
    }

    private void resumeTimers() {
        try {
            webView.resumeTimers();
        } catch (Exception ex) {
        }
    }

    private void pauseTimers() {
        try {
            webView.pauseTimers();
        } catch (Exception ex) {
        }
    }
    private void resumeWebView() {
        try {
            webView.onResume();
        } catch (Exception ex) {
        }
    }

    private void pauseWebView() {
        try {
            webView.onPause();
        } catch (Exception ex) {
        }
    }

}
