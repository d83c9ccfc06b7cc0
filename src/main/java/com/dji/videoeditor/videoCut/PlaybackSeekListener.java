/*
 * Restarts the fine cut player after any seek when the screen's playing flag is set, the screen
 * isn't stopped and the player isn't already running.
 */
package com.dji.videoeditor.videoCut;

import android.media.MediaPlayer;

/** After a seek the window goes on playing when it played before. */
class PlaybackSeekListener implements MediaPlayer.OnSeekCompleteListener {
    private final FineCutActivity activity;

    PlaybackSeekListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (activity.playing && !activity.stopped && !mp.isPlaying()) {
            mp.start();
        }
    }
}
