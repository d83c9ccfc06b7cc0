/*
 * Checks the fine cut player every 10 ms and seeks back to startTime once the position reaches
 * endTime, which keeps the window looping. It stops posting itself when the screen is stopped, the
 * player is gone or playing is false, so it must be posted again to resume.
 */
package com.dji.videoeditor.videoCut;

/** While playing, the window plays over and over: past its end it goes back to its start. */
class PlaybackProgressTask implements Runnable {
    private final FineCutActivity activity;

    PlaybackProgressTask(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.stopped || activity.mediaPlayer == null || !activity.playing) {
            return;
        }
        if (activity.mediaPlayer.getCurrentPosition() >= activity.endTime) {
            // Only a seek happens here; restarting the player after it is left to
            // PlaybackSeekListener.
            activity.mediaPlayer.seekTo(activity.startTime);
        }
        activity.handler.postDelayed(this, 10L);
    }
}
