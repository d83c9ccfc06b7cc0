/*
 * Links the fine cut's thumbnail scroller to the window. Every scroll turns the left offset into
 * startTime and endTime and shows them, a finger down pauses playback, and a finger up plays the
 * window from its new start through seekAndPlay. The window keeps its length, duration,
 * throughout.
 */
package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.utils.BitmapUtils;

/**
 * Moving the thumbnails moves the window's start (the time under its left edge); lifting the
 * finger plays the window from there.
 */
class ScrollMoveCallback implements MoveCallback {
    private final FineCutActivity activity;

    ScrollMoveCallback(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        int total = activity.scrollView.GetTotalLength();
        // Before the thumbnails are measured there is no scale, so scrolls are ignored.
        if (total <= 0) {
            return;
        }
        // The offset becomes a time in proportion, clamped so the whole window fits. With total
        // 2000 px, maxTime 60000 and l 500, the start is 15000 ms; l 1800 would give 54000, which
        // becomes 50000 when duration is 10000. The long product keeps l times maxTime from
        // overflowing int.
        activity.startTime = Math.max(0, Math.min(activity.maxTime - activity.duration, (int) ((long) l * activity.maxTime / total)));
        activity.endTime = activity.startTime + activity.duration;
        activity.timeText.setText(BitmapUtils.formatTime(activity.startTime / 1000) + " - "
                + BitmapUtils.formatTime(activity.endTime / 1000));
    }

    @Override
    public void onTouchDown(int scrollX) {
        // Only real playback is paused; clearing playing also stops PlaybackProgressTask and keeps
        // PlaybackSeekListener from restarting the player.
        if (activity.playing && !activity.stopped) {
            activity.mediaPlayer.pause();
            activity.playing = false;
        }
    }

    @Override
    public void onTouchMove(int scrollX) {
    }

    @Override
    public void onTouchUp(int scrollX) {
        // The window starts playing even if it was paused before the touch, unless the screen has
        // stopped.
        if (!activity.stopped) {
            activity.seekAndPlay(activity.startTime, activity.endTime);
        }
    }
}
