/*
 * Shows the cutting screen's play button whenever the player reports it stopped, and hides it
 * while the player plays; nothing happens before the button exists.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

import com.dji.videoeditor.player.VideoPlayer;

/** The play button shows while the video does not play. */
class PlayerStateListener implements VideoPlayer.OnStateListener {
    private final SegmentsMakingActivity activity;

    PlayerStateListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean playing) {
        if (activity.mPreviewPlayButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift on
            // each change of state.
            activity.mPreviewPlayButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
