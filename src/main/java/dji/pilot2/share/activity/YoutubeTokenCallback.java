/*
 * Reuses the Youku forwarding unchanged: only the success flag reaches the login screen's handler.
 */
package dji.pilot2.share.activity;

/** The end of the YouTube sign-in (the code traded for a token), handed on as for Youku. */
class YoutubeTokenCallback extends YoukuLoginCallback {

    YoutubeTokenCallback(DJIYoukuYoutubeLoginActivity activity) {
        super(activity);
    }
}
