/*
 * Maps a strip offset to a video time, seeks the cutting screen's player there and updates the
 * shown time. The static seek does the work, and run calls it with the offset captured at
 * construction. ScrollStartTask and ScrollEndTask reuse it unchanged.
 */
package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.utils.BitmapUtils;

/** The strip was moved by hand: the video goes to the time under the cut line. */
class ScrollUpdateTask implements Runnable {
    private final MakingThumbnailHorizontalScrollView view;
    private final int scrollX;

    ScrollUpdateTask(MakingThumbnailHorizontalScrollView view, int scrollX) {
        this.view = view;
        this.scrollX = scrollX;
    }

    /** Seeks the cutting screen's video to the time at the strip offset scrollX. */
    static void seek(MakingThumbnailHorizontalScrollView view, int scrollX) {
        // view.context must be a SegmentsMakingActivity; any other context throws
        // ClassCastException here.
        SegmentsMakingActivity activity = (SegmentsMakingActivity) view.context;
        // Nothing is seeked before the thumbnails set contentWidth, when there is no player, or
        // while the preview plays.
        if (view.contentWidth <= 0 || activity.mMediaPlayer == null || activity.isPreviewPlaying()) {
            return;
        }
        // The offset is clamped into the content, then scaled: with contentWidth 1200 and
        // totalDuration 60000, scrollX 300 gives 15000 ms, -40 gives 0 and 1500 gives 60000.
        long time = (long) (Math.max(0, Math.min(scrollX, view.contentWidth)) * view.totalDuration / view.contentWidth);
        // Stored so the screen's current time matches the seek before PlayerHandler next updates
        // it.
        activity.mCurrentPlayerTime = time;
        activity.mMediaPlayer.seekTo((int) time);
        activity.mTimeView.setText(BitmapUtils.formatTime((int) (time / 1000)) + "/"
                + BitmapUtils.formatTime((int) (activity.mDuration / 1000L)));
    }

    @Override
    public void run() {
        seek(view, scrollX);
    }
}
