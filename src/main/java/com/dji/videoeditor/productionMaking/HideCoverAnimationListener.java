/*
 * Sets the making screen's cover image to INVISIBLE when its animation ends.
 * ShowCoverAnimationListener reuses this same behaviour.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.view.animation.Animation;

/** The snapshot of the preview goes once it slid back. */
class HideCoverAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    HideCoverAnimationListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.coverImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
