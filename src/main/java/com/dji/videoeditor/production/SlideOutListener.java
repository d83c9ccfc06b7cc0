/*
 * Sets the my-works bottom bar to INVISIBLE when its slide-out animation ends. INVISIBLE keeps its
 * layout space, so the grid does not jump.
 */
package com.dji.videoeditor.production;

import android.view.View;
import android.view.animation.Animation;

/** Hides the bottom bar once it has slid out. */
class SlideOutListener implements Animation.AnimationListener {
    private final MyProductionActivity activity;

    SlideOutListener(MyProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
