/*
 * When the preview fragment is ready, marks the screen as previewing and restarts the progress bar
 * at 0.
 */
package com.dji.videoeditor.templateplaying;

import com.dji.videoeditor.fragments.TemplateFragment;

/** The preview video plays: the screen is in preview mode, its progress from the start. */
class FragmentReadyListener implements TemplateFragment.ReadyListener {
    private final TemplatePlayingActivity activity;

    FragmentReadyListener(TemplatePlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(int duration) {
        activity.isPreviewing = true;
        activity.progressBar.setCurrentProgress(0);
    }
}
