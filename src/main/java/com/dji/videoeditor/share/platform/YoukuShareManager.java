/*
 * Keeps one Youku access token in static fields that every instance and the static helpers share,
 * loaded from and saved to private preferences. login points a web view at the authorisation page
 * and lets YoukuAuthClient finish the sign-in. Logging out stores an empty token, and an empty
 * token is what every logged-in check tests. Uploads put the token in the query string.
 */
package com.dji.videoeditor.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.WebView;

import com.dji.videoeditor.share.model.UploadRequest;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * The user's Youku account: sign-in through Youku's authorisation page in a web view (the page
 * sends the browser to REDIRECT_URL with a code, exchanged for an access token), log-out, and
 * uploads.
 */
public class YoukuShareManager {
    static final String TYPE = "youku";
    static final String AUTHORIZE_URL = "http://youku.example/oauth2/authorize?client_id=YOUR_YOUKU_CLIENT_ID&response_type=code&redirect_uri=";
    static final String REDIRECT_URL = "http://youku.example/oauth2/done";
    static final String TOKEN_URL = "http://youku.example/oauth2/token";
    static final String UPLOAD_URL = "http://youku.example/upload";

    /**
     * Set only by the constructor, so until an instance is built, setToken changes the token in
     * memory only.
     */
    private static SharedPreferences prefs;
    private static String accessToken = "";

    public YoukuShareManager(Activity activity) {
        prefs = activity.getSharedPreferences("youku_account", Context.MODE_PRIVATE);
        accessToken = prefs.getString("access_token", "");
    }

    static void setToken(String token) {
        accessToken = token;
        if (prefs != null) {
            prefs.edit().putString("access_token", token).commit();
        }
    }

    public static boolean isLoggedIn(String type) {
        // Also false for another platform's type, so a caller may ask each manager with any type.
        return TYPE.equals(type) && !accessToken.isEmpty();
    }

    public static void clearLoginState(String type) {
        if (TYPE.equals(type)) {
            setToken("");
        }
    }

    public static boolean hasUploadTask() {
        return UploadTask.isRunning(TYPE);
    }

    /** Uploads the file at path under the request's title and tags (handler: see UploadTask.report). */
    public static void upload(String path, UploadRequest request, Handler handler, boolean isMyWork) {
        String url = UPLOAD_URL + "?access_token=" + HttpUtils.encode(accessToken) + "&title=" + HttpUtils.encode(request.title)
                + "&tags=" + HttpUtils.encode(request.tags);
        // The token travels in the query string, so null goes where the YouTube upload passes
        // "Bearer " plus its token.
        new UploadTask(TYPE, path, url, null, "video_id", handler, isMyWork).start();
    }

    public boolean isLoggedIn() {
        return !accessToken.isEmpty();
    }

    /** Shows Youku's sign-in page in webView; the callback hears the outcome. */
    public void login(SignInCallback callback, WebView webView) {
        // The client is set before the page is requested, so the redirect cannot slip past it.
        // AUTHORIZE_URL ends in redirect_uri=, which the encoded REDIRECT_URL completes here.
        webView.setWebViewClient(new YoukuAuthClient(callback));
        callback.onAuthorize(AUTHORIZE_URL + HttpUtils.encode(REDIRECT_URL));
    }

    public void logout() {
        setToken("");
    }
}
