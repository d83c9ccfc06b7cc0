/*
 * Stand-in for the Weibo SDK (not served by Maven Central). It acts as the Weibo app installed on
 * the device with its user signed in: sign-in hands back a token at once, a share is posted to the
 * Weibo stand-in server (weibo.example) and the app answers by starting the caller again with the
 * outcome, read by handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.OutputStream;

class WeiboShareAPI implements IWeiboShareAPI {
    static final String SHARE_URL = "http://weibo.example/2/statuses/share";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private final Context context;

    WeiboShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        // Always true, whatever is on the device, unlike the Weibo SDK, which checks for the
        // installed Weibo app.
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        if (request.multiMessage == null || request.multiMessage.mediaObject == null) {
            return false;
        }
        // Posts straight away with no Weibo compose screen and never reports a cancel (errCode 1),
        // unlike the SDK, where the user edits or cancels the share in the Weibo app.
        new Post(context, activity.getClass(), request).start();
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse answer = new BaseResponse();
        answer.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        response.onResponse(answer);
        return true;
    }

    /** Posts the share, then starts the caller again with the outcome. */
    private static class Post extends Thread {
        private final Context context;
        private final Class<?> caller;
        private final SendMultiMessageToWeiboRequest request;

        Post(Context context, Class<?> caller, SendMultiMessageToWeiboRequest request) {
            this.context = context;
            this.caller = caller;
            this.request = request;
        }

        @Override
        public void run() {
            int errCode = 2;
            try {
                String text = request.multiMessage.mediaObject.title + " " + request.multiMessage.mediaObject.actionUrl;
                HttpURLConnection connection = (HttpURLConnection) new URL(SHARE_URL).openConnection();
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(("status=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
                out.close();
                errCode = connection.getResponseCode() == 200 ? 0 : 2;
                connection.disconnect();
            } catch (java.io.IOException e) {
                errCode = 2;
            }
            final Intent intent = new Intent(context, caller);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }
}
