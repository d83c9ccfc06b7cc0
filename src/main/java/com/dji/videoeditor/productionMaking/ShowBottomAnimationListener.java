/*
 * Makes the cancel, template, complete and edit buttons visible again when the template list's
 * animation ends. The four buttons therefore reappear only after the slide has finished.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.view.animation.Animation;

/** The buttons hidden while the list slides in come back. */
class ShowBottomAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    ShowBottomAnimationListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.templateButton.setVisibility(View.VISIBLE);
        activity.completeButton.setVisibility(View.VISIBLE);
        activity.editButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
