/*
 * Signs in to Youku by loading its authorize page in the given WebView with an AuthorizeClient
 * that watches for the redirect address. The code found there is exchanged for a token through
 * exchange, which stores it in the "youku_account" preferences. The static upload builds the Youku
 * upload address from that stored token and the video info, then hands it to the shared upload
 * thread.
 */
package dji.pilot2.share.account;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.share.callback.AccountCallback;
import dji.pilot2.share.callback.UploadCallback;
import dji.pilot2.share.model.YoukuVideoInfo;

/**
 * The user's Youku account: signed in on Youku's page in a WebView, which ends on the redirect
 * address with the sign-in code.
 */
public class YoukuLogin extends SiteAccount {
    static final String AUTHORIZE_URL = "http://openapi.youku.example/oauth2/authorize";
    static final String REDIRECT_URL = "http://openapi.youku.example/oauth2/done";
    static final String UPLOAD_URL = "http://openapi.youku.example/uploads/create";

    YoukuLogin() {
        super("youku_account", "http://openapi.youku.example/oauth2/token", "http://openapi.youku.example/users/myinfo");
    }

    /** Shows Youku's sign-in page in webView; callback is told once the token is got or not. */
    public void login(AccountCallback callback, WebView webView) {
        webView.setWebViewClient(new AuthorizeClient(callback));
        // The redirect_uri sent here matches the one exchange sends later with the code.
        webView.loadUrl(AUTHORIZE_URL + "?client_id=pilot&response_type=code&redirect_uri=" + HttpUtils.encode(REDIRECT_URL));
    }

    /** Stops at the redirect address and trades its code for the token. */
    final class AuthorizeClient extends WebViewClient {
        private final AccountCallback callback;

        AuthorizeClient(AccountCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any other page, the sign-in form included, loads normally in the WebView.
            if (!url.startsWith(REDIRECT_URL)) {
                return false;
            }
            // A redirect without a code reports failure at once. In both cases the redirect page
            // itself is not loaded, because true is returned.
            String code = Uri.parse(url).getQueryParameter("code");
            if (code == null || code.length() == 0) {
                callback.onResult(false, null);
            } else {
                exchange(code, REDIRECT_URL, callback);
            }
            return true;
        }
    }

    /** Uploads the video to the signed-in Youku account; callback may be null. */
    public static void upload(String path, YoukuVideoInfo info, UploadCallback callback, boolean notifySubscribers) {
        // The token is read from the shared instance because the method is static; an empty token
        // is sent as is.
        String url = UPLOAD_URL + "?access_token=" + HttpUtils.encode(ShareAccountManager.getInstance().getYoukuLogin().getToken())
                + "&title=" + HttpUtils.encode(info.title) + "&tags=" + HttpUtils.encode(info.tags)
                + "&notify=" + notifySubscribers;
        upload(url, path, callback);
    }

    /** The video of path is now listed in the cloud; nothing is kept for it here. */
    public static void onCloudSaved(String path) {
    }
}
