/*
 * Stand-in for the Weibo SDK (not served by Maven Central). It acts as the Weibo app installed on
 * the device with its user signed in: sign-in hands back a token at once, a share is posted to the
 * Weibo stand-in server (weibo.example) and the app answers by starting the caller again with the
 * outcome, read by handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 shared, 1 cancelled, 2 failed. */
    public int errCode;
}
