/*
 * Makes the making screen's template list visible when its slide-in starts, so the slide is seen.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.view.animation.Animation;

/** The list shows as it starts to slide in. */
class ShowListAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    ShowListAnimationListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.templateListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
