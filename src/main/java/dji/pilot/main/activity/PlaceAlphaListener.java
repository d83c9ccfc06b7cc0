/*
 * Swaps the home screen's texts once per fade, while they are hidden.
 */
package dji.pilot.main.activity;

import android.animation.ValueAnimator;

/**
 * Swaps the place and name texts for the new background while they are faded out, half way
 * through the fade.
 */
class PlaceAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    private final DJIRootActivityLand activity;

    PlaceAlphaListener(DJIRootActivityLand activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ready is cleared on the first frame at or past the midpoint, so refreshTexts runs once
        // per fade even when no frame lands exactly on 0.5.
        if (activity.ready && animation.getAnimatedFraction() >= 0.5f) {
            activity.ready = false;
            activity.refreshTexts();
        }
    }
}
