/*
 * Replaces the media player's error handling with a short toast on the owning activity, and
 * ignores the what and extra codes.
 */
package com.dji.videoeditor.production;

import android.media.MediaPlayer;
import android.widget.Toast;

import dji.pilot.R;

/** A film that cannot be played is told instead of the system's dialog. */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private final ProductionPlayerActivity activity;

    ErrorListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(activity, R.string.ve_production_play_error, Toast.LENGTH_SHORT).show();
        // True marks the error handled, so the media player does not go on to call its completion
        // listener.
        return true;
    }
}
