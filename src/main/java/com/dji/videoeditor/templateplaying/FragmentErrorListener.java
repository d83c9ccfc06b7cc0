/*
 * Handles a preview playback error by logging its code and switching the screen from preview mode
 * back to the template's details.
 */
package com.dji.videoeditor.templateplaying;

import android.view.View;

import com.dji.videoeditor.fragments.TemplateFragment;

import dji.log.Logger;

/** The video can't play: the template's details stay shown instead. */
class FragmentErrorListener implements TemplateFragment.ErrorListener {
    private final TemplatePlayingActivity activity;

    FragmentErrorListener(TemplatePlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int what) {
        Logger.getInstance().log("TemplatePlaying", "preview error " + what, true, false);
        activity.isPreviewing = false;
        activity.pauseInfoView.setVisibility(View.VISIBLE);
    }
}
