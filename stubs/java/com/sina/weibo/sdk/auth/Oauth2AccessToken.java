/*
 * Stand-in for the Weibo SDK (not served by Maven Central). It acts as the Weibo app installed on
 * the device with its user signed in: sign-in hands back a token at once, a share is posted to the
 * Weibo stand-in server (weibo.example) and the app answers by starting the caller again with the
 * outcome, read by handleWeiboResponse.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    private Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** The token of a sign-in's answer (access_token, expires_in seconds). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        return new Oauth2AccessToken(values.getString("access_token", ""), System.currentTimeMillis() + expiresIn * 1000);
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
