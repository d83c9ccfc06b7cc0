/*
 * Connects the player's seek bar to the activity's videoView, seeking and showing times only for
 * user drags. It also uses the activity's isSeeking flag and its 4096 hide message to keep the
 * controls up while the thumb is held.
 */
package com.dji.videoeditor.production;

import android.widget.SeekBar;

/** Dragging the bar (0..1000 of the length) seeks; the controls stay while the thumb is held. */
class ProductionProgressListener implements SeekBar.OnSeekBarChangeListener {
    private final ProductionPlayerActivity activity;

    ProductionProgressListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = activity.videoView.getDuration();
            // The product is taken in long so that a long film times 1000 cannot overflow an int.
            // For example, a 90000 ms film at progress 250 gives 22500 ms.
            int position = (int) ((long) duration * progress / 1000);
            activity.videoView.seekTo(position);
            // Whole seconds are rounded, so 22500 ms and 90000 ms show as 23 and 90.
            activity.showTimeText(Math.round(position / 1000.0f), Math.round(duration / 1000.0f));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.isSeeking = true;
        // Cancels any pending hide, so the controls cannot vanish mid-drag.
        activity.uiHandler.removeMessages(4096);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.isSeeking = false;
        // Shows the controls again on release, which in the activity presumably restarts the hide
        // timer.
        activity.showControls();
    }
}
