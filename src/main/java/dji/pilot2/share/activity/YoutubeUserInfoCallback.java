/*
 * Inherits the redraw on success, skipped on failure or while the form is finishing.
 */
package dji.pilot2.share.activity;

/** The same for YouTube: shows the user once the name is fetched. */
class YoutubeUserInfoCallback extends YoukuUserInfoCallback {

    YoutubeUserInfoCallback(DJIVideoUploadActivity activity) {
        super(activity);
    }
}
