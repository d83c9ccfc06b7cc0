/*
 * At the end of the cutting screen's video, this marks playback finished, drops any pending update
 * message so that PlayerHandler's loop stops, and shows the play button.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

import com.dji.videoeditor.player.VideoPlayer;

/** At the end the play button shows; the next play starts over. */
class PlayerCompletionListener implements VideoPlayer.OnCompletionListener {
    private final SegmentsMakingActivity activity;

    PlayerCompletionListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        // PlaySegmentClickListener clears this again when a segment is played.
        activity.mMediaPlayFinish = true;
        activity.mPlayerHandler.removeMessages(SegmentsMakingActivity.VIDEO_PLAY_HANDLE_TAGE);
        activity.mPreviewPlayButton.setVisibility(View.VISIBLE);
    }
}
