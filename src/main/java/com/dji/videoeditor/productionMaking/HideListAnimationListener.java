/*
 * Sets the making screen's template list to INVISIBLE once its slide-out ends. It pairs with
 * ShowListAnimationListener, which shows the list when it slides in.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.view.animation.Animation;

/** The list is gone once it slid out. */
class HideListAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    HideListAnimationListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.templateListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
