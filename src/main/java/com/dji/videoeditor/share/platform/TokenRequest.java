package com.dji.videoeditor.share.platform;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * Exchanges the code a platform's sign-in page gave for an access token (OAuth 2), off the main
 * thread, keeps the token with the platform's manager and tells the callback on the main thread.
 */
class TokenRequest extends Thread {
    private final String platform;
    private final String url;
    private final String code;
    private final String redirectUrl;
    private final SignInCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TokenRequest(String platform, String url, String code, String redirectUrl, SignInCallback callback) {
        this.platform = platform;
        this.url = url;
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            String answer = HttpUtils.request(url, "grant_type=authorization_code&code=" + HttpUtils.encode(code)
                    + "&redirect_uri=" + HttpUtils.encode(redirectUrl));
            String token = new JSONObject(answer).getString("access_token");
            if (YoukuShareManager.TYPE.equals(platform)) {
                YoukuShareManager.setToken(token);
            } else {
                YoutubeShareManager.setToken(token);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Outcome(callback, success));
    }

    private static class Outcome implements Runnable {
        private final SignInCallback callback;
        private final boolean success;

        Outcome(SignInCallback callback, boolean success) {
            this.callback = callback;
            this.success = success;
        }

        @Override
        public void run() {
            if (success) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailed();
            }
        }
    }
}
