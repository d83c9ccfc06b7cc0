/*
 * Starts playing the segment under the cut line from its start time and hides the save panel
 * first. Setting mIsPlaySeg lets PlayerHandler pause the video once the position reaches that
 * segment's end.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

/** Plays the tapped segment from its start; the player handler stops at its end. */
class PlaySegmentClickListener implements View.OnClickListener {
    private final SegmentsMakingActivity activity;

    PlaySegmentClickListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int start = activity.mHorizontalScrollView.getCurCutSegViewStartTime();
        // A negative start means there is no segment to play, so the tap does nothing.
        if (start < 0) {
            return;
        }
        activity.mSaveView.setVisibility(View.GONE);
        // Cleared so the screen no longer treats the video as finished; PlayerCompletionListener
        // sets it again at the end.
        activity.mMediaPlayFinish = false;
        activity.mMediaPlayer.seekTo(start);
        activity.mIsPlaySeg = true;
        activity.playVideo();
    }
}
