/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
