package com.dji.videoeditor.production;

import android.view.View;

import dji.pilot.R;

/** The delete button asks to confirm. */
class PlayerClickListener implements View.OnClickListener {
    private final ProductionPlayerActivity activity;

    PlayerClickListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controlsDialog.setMessage(activity.getString(R.string.ve_production_delete_confirm));
        activity.controlsDialog.show();
    }
}
