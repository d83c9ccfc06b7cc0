/*
 * Web view client of the Twitter sign-in screen. A load of the callback address is stopped, the
 * verifier goes into the result intent, and the screen ends; every other address loads normally.
 */
package com.dji.videoeditor.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Catches Twitter's sign-in page sending the browser back, and returns its oauth_verifier. */
class AuthWebViewClient extends WebViewClient {
    private final TwitterWebsiteActivity activity;

    AuthWebViewClient(TwitterWebsiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(RequestTokenTask.CALLBACK_URL)) {
            // Returning false lets the web view load the page itself.
            return false;
        }
        String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        Intent data = new Intent();
        data.putExtra("oauth_verifier", verifier);
        // A callback address without oauth_verifier ends the screen as RESULT_CANCELED, with a
        // null extra.
        activity.setResult(verifier == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        activity.finish();
        return true;
    }
}
