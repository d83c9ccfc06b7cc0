/*
 * Ignores the finished task's path and always puts the usercenter_tab_new badge on tab 0 of
 * DJIUsercenterActivity, so every finished task sets the same badge again.
 */
package dji.pilot.usercenter.activity;

import dji.pilot.R;
import dji.pilot.usercenter.manager.MediaTaskListener;

/** Marks the album tab new when a background media task ends. */
class MediaTaskHandler implements MediaTaskListener {
    private final DJIUsercenterActivity activity;

    MediaTaskHandler(DJIUsercenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaTaskFinished(String path) {
        activity.showTabBadge(0, R.string.usercenter_tab_new);
    }
}
