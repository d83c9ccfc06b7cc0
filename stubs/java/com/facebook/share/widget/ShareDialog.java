/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The app is installed, so it can show every kind of content. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** The signed-in user confirms the share at once: it is posted. */
    public void show(ShareContent content) {
        // Posts at once without any screen, unlike the SDK's ShareDialog, where the user confirms
        // or cancels in a dialog.
        ShareApi.share(content, callback);
    }
}
