/*
 * Clears the animation from the making screen's bottom layout once it ends. The finished transform
 * then no longer applies, and the layout is drawn at its own position.
 */
package com.dji.videoeditor.productionMaking;

import android.view.animation.Animation;

/** The bottom bar is back in place. */
class HideBottomAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    HideBottomAnimationListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
