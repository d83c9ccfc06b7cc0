/*
 * Stand-in for the Weibo SDK (not served by Maven Central). It acts as the Weibo app installed on
 * the device with its user signed in: sign-in hands back a token at once, a share is posted to the
 * Weibo stand-in server (weibo.example) and the app answers by starting the caller again with the
 * outcome, read by handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the message to the Weibo app; false when it cannot take it. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Reads the Weibo app's answer from an intent that started the caller; false when it holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
