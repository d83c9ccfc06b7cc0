/*
 * Drives the cutting screen's playback display. Each message 1 reads the player's position, shows
 * it against the duration, scrolls the strip to it and selects the segment view at that time. It
 * then either pauses at the end of a segment started by PlaySegmentClickListener or sends itself
 * again while the player plays. The loop therefore runs only while playback goes on, and
 * PlayerCompletionListener removes the pending message at the end.
 */
package com.dji.videoeditor.videoCut;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dji.videoeditor.utils.BitmapUtils;

/**
 * Every 20 ms while playing (message 1): the time, the thumbnails under the cut line, and the end
 * of a segment being played.
 */
class PlayerHandler extends Handler {
    private final SegmentsMakingActivity activity;

    PlayerHandler(SegmentsMakingActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message, or a released player, ends the loop without rescheduling.
        if (msg.what != SegmentsMakingActivity.VIDEO_PLAY_HANDLE_TAGE || activity.mMediaPlayer == null) {
            return;
        }
        int position = activity.mMediaPlayer.getCurrentPosition();
        activity.mCurrentPlayerTime = position;
        // Times are shown in whole seconds: a position of 65432 ms is shown as formatTime(65).
        activity.mTimeView.setText(BitmapUtils.formatTime(position / 1000) + "/"
                + BitmapUtils.formatTime((int) (activity.mDuration / 1000L)));
        activity.mHorizontalScrollView.changeScrollLocation(activity.mDuration, position);
        activity.setSelectViewByPlayTime(position);
        int end = activity.mHorizontalScrollView.getCurCutSegViewEndTime();
        // A segment play stops once the position reaches the segment's end; a negative end means
        // there is no current segment, so playback goes on.
        if (activity.mIsPlaySeg && end >= 0 && position >= end) {
            activity.mIsPlaySeg = false;
            activity.pauseVideo();
        } else if (activity.mMediaPlayer.isPlaying()) {
            sendEmptyMessageDelayed(SegmentsMakingActivity.VIDEO_PLAY_HANDLE_TAGE,
                    SegmentsMakingActivity.VIDEO_PLAY_HANDLE_TIME);
        }
    }
}
