/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ShareApi {
    static final String FEED_URL = "http://facebook.example/me/feed";

    /** Posts a link share to the user's feed, off the main thread. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        // Casts to ShareLinkContent, so any other content throws ClassCastException here on the
        // calling thread, unlike the Facebook SDK's ShareApi, which also shares photos.
        new Post((ShareLinkContent) content, callback).start();
    }

    private static class Post extends Thread {
        private final ShareLinkContent content;
        private final FacebookCallback<Sharer.Result> callback;
        private final Handler main = new Handler(Looper.getMainLooper());

        Post(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
            this.content = content;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Sends no access token and never checks for a signed-in user, unlike the Facebook
                // SDK, which posts to the Graph API as the current user.
                String form = "link=" + URLEncoder.encode(String.valueOf(content.getContentUrl()), "UTF-8")
                        + "&name=" + URLEncoder.encode(content.getContentTitle(), "UTF-8")
                        + "&description=" + URLEncoder.encode(content.getContentDescription(), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(FEED_URL).openConnection();
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
                if (connection.getResponseCode() != 200) {
                    throw new FacebookException("share refused: HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
                final String id = new JSONObject(body.toString("UTF-8")).getString("id");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new Sharer.Result(id));
                    }
                });
            } catch (final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new FacebookException(String.valueOf(e.getMessage())));
                    }
                });
            }
        }
    }
}
