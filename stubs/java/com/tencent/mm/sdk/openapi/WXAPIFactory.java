/*
 * Stand-in for the WeChat SDK (not served by Maven Central). It acts as the WeChat app installed
 * on the device with its user signed in: a message sent to a chat or to Moments is posted to the
 * WeChat stand-in server (wechat.example/session or /timeline).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
    static final String SERVER = "http://wechat.example/";

    /**
     * Both arguments are ignored here, and every call returns a new object; the WeChat SDK's
     * factory keeps the context and app id, which it needs to talk to the WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI();
    }

    private static class WXAPI implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, whereas the WeChat SDK checks whether the WeChat app is actually
            // installed on the device.
            return true;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (req.message == null || req.message.mediaObject == null) {
                return false;
            }
            new Post(req).start();
            return true;
        }
    }

    private static class Post extends Thread {
        private final SendMessageToWX.Req req;

        Post(SendMessageToWX.Req req) {
            this.req = req;
        }

        @Override
        public void run() {
            try {
                String scene = req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session";
                String form = "title=" + URLEncoder.encode(req.message.title, "UTF-8")
                        + "&url=" + URLEncoder.encode(req.message.mediaObject.webpageUrl, "UTF-8")
                        + "&thumb=" + (req.message.thumbData == null ? 0 : req.message.thumbData.length);
                HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + scene).openConnection();
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
                connection.getResponseCode();
                connection.disconnect();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }
}
