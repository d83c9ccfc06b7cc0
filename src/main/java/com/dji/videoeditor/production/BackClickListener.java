/*
 * Closes the player screen when the back button is tapped, by finishing the owning activity.
 */
package com.dji.videoeditor.production;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final ProductionPlayerActivity activity;

    BackClickListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
