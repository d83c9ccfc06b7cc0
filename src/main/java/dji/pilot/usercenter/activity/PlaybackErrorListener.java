/*
 * Error callback for the preview's player: any error code shows the play-error toast and finishes
 * DJIVideoPreviewActivity.
 */
package dji.pilot.usercenter.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import dji.pilot.R;

/** The video can't be played: says so and closes the preview. */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private final DJIVideoPreviewActivity activity;

    PlaybackErrorListener(DJIVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The application context lets the toast outlive the activity that is finished next.
        Toast.makeText(activity.getApplicationContext(), R.string.video_preview_play_error, Toast.LENGTH_SHORT).show();
        activity.finishThis();
        // true marks the error as handled, so the player does not also call its completion
        // listener.
        return true;
    }
}
