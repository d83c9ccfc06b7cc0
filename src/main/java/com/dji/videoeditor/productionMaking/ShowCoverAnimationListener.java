package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.view.animation.Animation;

/** The snapshot of the preview goes once it slid aside. */
class ShowCoverAnimationListener implements Animation.AnimationListener {
    private final ProductionMakingActivity activity;

    ShowCoverAnimationListener(ProductionMakingActivity activity) {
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
