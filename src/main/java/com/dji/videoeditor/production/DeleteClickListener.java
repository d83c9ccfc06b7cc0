/*
 * Opens the player activity's shared delete dialog with the delete confirmation text when the
 * delete button is tapped.
 */
package com.dji.videoeditor.production;

import android.view.View;

import dji.pilot.R;

/** The delete button asks to confirm. */
class DeleteClickListener implements View.OnClickListener {
    private final ProductionPlayerActivity activity;

    DeleteClickListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The message is set on every tap before showing, so the shared dialog always carries this
        // text.
        activity.deleteDialog.setMessage(activity.getString(R.string.ve_production_delete_confirm));
        activity.deleteDialog.show();
    }
}
