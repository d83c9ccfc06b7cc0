/*
 * Receives the media player's completion callback and hands it entirely to the owning activity's
 * restartPlayback. The MediaPlayer argument is not used.
 */
package com.dji.videoeditor.production;

import android.media.MediaPlayer;

/** At the end the player rewinds and waits for play. */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final ProductionPlayerActivity activity;

    CompletionListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.restartPlayback();
    }
}
