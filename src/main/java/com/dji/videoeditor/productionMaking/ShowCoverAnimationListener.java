/*
 * Reuses HideCoverAnimationListener, so the cover image is also hidden at the end of this
 * animation.
 */
package com.dji.videoeditor.productionMaking;

/** The snapshot of the preview goes once it slid aside, as when it slid back. */
class ShowCoverAnimationListener extends HideCoverAnimationListener {
    ShowCoverAnimationListener(ProductionMakingActivity activity) {
        super(activity);
    }
}
