/*
 * Stand-in for the WeChat SDK (not served by Maven Central). It acts as the WeChat app installed
 * on the device with its user signed in: a message sent to a chat or to Moments is posted to the
 * WeChat stand-in server (wechat.example/session or /timeline).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the message to the WeChat app; false when it cannot take it. */
    boolean sendReq(SendMessageToWX.Req req);
}
