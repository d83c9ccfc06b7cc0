/*
 * Handles the player reaching the end of the file: unless the screen is stopped, the window is
 * played again from startTime to endTime through seekAndPlay.
 */
package com.dji.videoeditor.videoCut;

import android.media.MediaPlayer;

/** The end of the video plays the window again. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final FineCutActivity activity;

    PlaybackCompletionListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!activity.stopped) {
            activity.seekAndPlay(activity.startTime, activity.endTime);
        }
    }
}
