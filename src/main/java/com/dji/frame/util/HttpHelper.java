/*
 * Runs each request on a new thread named http through HttpUtils.request and posts the result to
 * the main looper. The result goes to the Callback there: a null body or an IOException becomes
 * onFailure, and any other body becomes onSuccess. get is post without a form.
 */
package com.dji.frame.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.pilot.usercenter.utils.HttpUtils;

import java.io.IOException;

/**
 * Requests sent off the main thread; the answer comes back on the main thread. An answer other
 * than HTTP 200, or none, is a failure.
 */
public class HttpHelper {

    public interface Callback {
        void onSuccess(String body);

        void onFailure();
    }

    private static HttpHelper instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Context is not used; there is a single instance for the whole process.
     */
    public static synchronized HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void get(String url, Callback callback) {
        post(url, null, callback);
    }

    /** form: the encoded form to post, or null to GET. */
    public void post(final String url, final String form, final Callback callback) {
        // Every call starts a new thread with no pool, so many requests at once mean that many
        // threads.
        new Thread("http") {
            @Override
            public void run() {
                String body = null;
                try {
                    body = HttpUtils.request(url, form);
                } catch (IOException e) {
                    // An I/O failure is handled the same way as a null body, so the caller cannot
                    // tell the two apart.
                    body = null;
                }
                // A final copy is needed because the Runnable can only capture final locals.
                final String answer = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(answer);
                        }
                    }
                });
            }
        }.start();
    }
}
