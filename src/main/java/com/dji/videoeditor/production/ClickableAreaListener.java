/*
 * Toggles playback on the player activity's videoView and then shows its controls.
 */
package com.dji.videoeditor.production;

import android.view.View;

/** A tap on the picture pauses or plays, and brings the controls back. */
class ClickableAreaListener implements View.OnClickListener {
    private final ProductionPlayerActivity activity;

    ClickableAreaListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoView.isPlaying()) {
            activity.videoView.pause();
        } else {
            activity.videoView.start();
        }
        // Runs after either branch, so a tap always brings the controls back, whether it paused or
        // resumed.
        activity.showControls();
    }
}
