/*
 * OAuth 2 code exchange. start posts the form-encoded code and redirect address to the token url.
 * The answer's access_token goes to YoukuShareManager when platform equals its TYPE, and otherwise
 * to YoutubeShareManager. The callback hears success, or failure when the request fails or the
 * answer has no token.
 */
package com.dji.videoeditor.share.platform;

import com.dji.frame.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * Exchanges the code a platform's sign-in page gave for an access token (OAuth 2), off the main
 * thread (HttpHelper), keeps the token with the platform's manager and tells the callback on the
 * main thread.
 */
class TokenRequest implements HttpHelper.Callback {
    private final String platform;
    private final String url;
    private final String code;
    private final String redirectUrl;
    private final SignInCallback callback;

    TokenRequest(String platform, String url, String code, String redirectUrl, SignInCallback callback) {
        this.platform = platform;
        this.url = url;
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.callback = callback;
    }

    /** Posts the code; HttpHelper wants no context. */
    void start() {
        // Both values are URL-encoded. OAuth 2 requires redirect_uri to equal the one the sign-in
        // page was opened with.
        HttpHelper.getInstance(null).post(url, "grant_type=authorization_code&code=" + HttpUtils.encode(code)
                + "&redirect_uri=" + HttpUtils.encode(redirectUrl), this);
    }

    @Override
    public void onSuccess(String answer) {
        try {
            String token = new JSONObject(answer).getString("access_token");
            // Every platform other than YoukuShareManager.TYPE is treated as YouTube.
            if (YoukuShareManager.TYPE.equals(platform)) {
                YoukuShareManager.setToken(token);
            } else {
                YoutubeShareManager.setToken(token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onLoginFailed();
            return;
        }
        // Reached only after the token is stored, so the callback can use it at once.
        callback.onLoginSuccess();
    }

    @Override
    public void onFailure() {
        callback.onLoginFailed();
    }
}
