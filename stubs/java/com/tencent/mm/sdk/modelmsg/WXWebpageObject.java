/*
 * Stand-in for the WeChat SDK (not served by Maven Central). It acts as the WeChat app installed
 * on the device with its user signed in: a message sent to a chat or to Moments is posted to the
 * WeChat stand-in server (wechat.example/session or /timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
    public String extInfo;
}
