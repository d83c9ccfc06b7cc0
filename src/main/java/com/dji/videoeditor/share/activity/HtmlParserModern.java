/*
 * Object exposed to the page's JavaScript. processHTML runs off the main thread, so the markup is
 * passed to the activity's handler as MSG_LOGIN_PAGE.
 */
package com.dji.videoeditor.share.activity;

import android.webkit.JavascriptInterface;

/** The sign-in page's text, handed by the page's script to the screen (API 17 and up). */
class HtmlParserModern {
    private final VideoShareActivity activity;

    HtmlParserModern(VideoShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Without this annotation, API 17 and later hide the method from page script.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        activity.handler.obtainMessage(VideoShareActivity.ShareHandler.MSG_LOGIN_PAGE, html).sendToTarget();
    }
}
