/*
 * Stand-in for the Weibo SDK (not served by Maven Central). It acts as the Weibo app installed on
 * the device with its user signed in: sign-in hands back a token at once, a share is posted to the
 * Weibo stand-in server (weibo.example) and the app answers by starting the caller again with the
 * outcome, read by handleWeiboResponse.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** The app's signed-in user allows the sign-in: a token for a day comes back. */
    public void authorize(final WeiboAuthListener listener) {
        // Makes up a random token that lasts a day, with no sign-in screen, unlike the SDK, which
        // signs in through the Weibo app or a web page.
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", "86400");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in answers authorize directly, so no result comes this way. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
