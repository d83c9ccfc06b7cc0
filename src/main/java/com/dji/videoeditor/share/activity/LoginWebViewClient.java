/*
 * After each page of the login web view finishes, runs a script that passes the page's whole
 * markup to the HTML_PARSER interface.
 */
package com.dji.videoeditor.share.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands the text of each loaded sign-in page to HTML_PARSER, which looks for the code. */
class LoginWebViewClient extends WebViewClient {
    private final VideoShareActivity activity;

    LoginWebViewClient(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Needs an object registered under the name HTML_PARSER, such as HtmlParserModern, or the
        // script fails.
        view.loadUrl("javascript:window.HTML_PARSER.processHTML(document.documentElement.outerHTML);");
    }
}
