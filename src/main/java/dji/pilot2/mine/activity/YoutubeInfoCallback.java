/*
 * Adds nothing to LoginInfoCallback: the site still comes from loginType, so a loginType of 1
 * records youku here too.
 */
package dji.pilot2.mine.activity;

/** The same for YouTube: stores the site and the user name fetched after a sign-in. */
class YoutubeInfoCallback extends LoginInfoCallback {

    YoutubeInfoCallback(UploadVideoToActivity activity, int loginType) {
        super(activity, loginType);
    }
}
