/*
 * Stand-in for the WeChat SDK (not served by Maven Central). It acts as the WeChat app installed
 * on the device with its user signed in: a message sent to a chat or to Moments is posted to the
 * WeChat stand-in server (wechat.example/session or /timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
