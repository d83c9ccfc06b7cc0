/*
 * Ties playback to the preview surface's life: every creation of the surface calls resetPlayVideo,
 * and its destruction pauses a video that is playing.
 */
package com.dji.videoeditor.videoCut;

import android.view.SurfaceHolder;

/** The video plays once its surface is there. */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    private final SegmentsMakingActivity activity;

    PreviewSurfaceCallback(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.resetPlayVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a playing video is paused; a player that is already paused or released is left as
        // it is.
        if (activity.mMediaPlayer != null && activity.mMediaPlayer.isPlaying()) {
            activity.pauseVideo();
        }
    }
}
