/*
 * Hands control back to DJIVideoPreviewActivity.resetToStart each time playback reaches the end.
 */
package dji.pilot.usercenter.activity;

import android.media.MediaPlayer;

/** The video ended: back to its start. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final DJIVideoPreviewActivity activity;

    PlaybackCompletionListener(DJIVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.resetToStart();
    }
}
