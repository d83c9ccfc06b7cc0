/*
 * Loads every requested address in the same view and returns true to claim it, so no link is
 * handed to another app.
 */
package com.dji.videoeditor.share.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the pages of the Weibo screen's web view inside it. */
class WeiboWebViewClient extends WebViewClient {
    WeiboWebViewClient(WeiboShareActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
