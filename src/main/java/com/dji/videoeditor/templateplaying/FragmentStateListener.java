/*
 * Keeps the progress bar, the time label and the pause details in step with the preview fragment's
 * reports.
 */
package com.dji.videoeditor.templateplaying;

import android.view.View;

import com.dji.videoeditor.fragments.TemplateFragment;

/** Moves the progress bar and the time with the video; a pause shows the template's details. */
class FragmentStateListener implements TemplateFragment.StateListener {
    private final TemplatePlayingActivity activity;

    FragmentStateListener(TemplatePlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int position) {
        activity.progressBar.setCurrentProgress(position);
        // Whole seconds, truncated: 15800 ms shows as 15".
        activity.timeText.setText(position / 1000 + "\"");
    }

    @Override
    public void onPauseChanged(boolean paused) {
        // isPreviewing is always the opposite of the last reported pause state.
        activity.isPreviewing = !paused;
        activity.pauseInfoView.setVisibility(paused ? View.VISIBLE : View.GONE);
    }
}
