/*
 * Loads the Twitter authorization page from the authentication_url extra in a JavaScript-enabled
 * WebView, with AuthWebViewClient receiving its page events.
 */
package com.dji.videoeditor.share.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import dji.pilot.publics.objects.BaseActivity;

import dji.pilot.R;

public class TwitterWebsiteActivity extends BaseActivity {
    private WebView webView;

    private void loadAuthPage() {
        webView = (WebView) findViewById(R.id.twitter_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.loadUrl(this.getIntent().getExtras().getString("authentication_url"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_website);
        loadAuthPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity at once instead of stepping back through the WebView's history;
        // other keys are reported as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return false;
    }
}
