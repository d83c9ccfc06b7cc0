/*
 * Makes the my-works bottom bar visible when its slide-in animation starts, so the bar is seen
 * moving in rather than appearing at the end.
 */
package com.dji.videoeditor.production;

import android.view.View;
import android.view.animation.Animation;

/** Shows the bottom bar as it slides in. */
class SlideInListener implements Animation.AnimationListener {
    private final MyProductionActivity activity;

    SlideInListener(MyProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
