/*
 * Sign-in listener. onAuthorize hands out the page, then TokenRequest reports success or failure.
 */
package com.dji.videoeditor.share.platform;

/** Told how a sign-in at a video platform goes; called on the main thread. */
public interface SignInCallback {
    /** The platform's sign-in page, to be shown to the user. */
    void onAuthorize(String url);

    void onLoginSuccess();

    void onLoginFailed();
}
