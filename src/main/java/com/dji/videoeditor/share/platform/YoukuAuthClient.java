/*
 * Catches the sign-in web view's move to Youku's redirect address and turns the code it carries
 * into a token request.
 */
package com.dji.videoeditor.share.platform;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Catches Youku's sign-in page sending the browser back with a code (or an error). */
class YoukuAuthClient extends WebViewClient {
    private final SignInCallback callback;

    YoukuAuthClient(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Other pages return false and load as usual.
        if (!url.startsWith(YoukuShareManager.REDIRECT_URL)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        // A redirect without a code parameter, such as an error redirect, counts as a failed
        // sign-in.
        if (code == null) {
            callback.onLoginFailed();
        } else {
            new TokenRequest(YoukuShareManager.TYPE, YoukuShareManager.TOKEN_URL, code, YoukuShareManager.REDIRECT_URL, callback).start();
        }
        // Returning true keeps the web view from loading the redirect page itself.
        return true;
    }
}
