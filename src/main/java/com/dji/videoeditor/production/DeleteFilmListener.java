/*
 * Connects the confirm dialog's callback to the player activity's deleteAndReturn, so that
 * deleting happens only after the user confirms.
 */
package com.dji.videoeditor.production;

/** Deleting the film is confirmed: the player returns its index to my works. */
class DeleteFilmListener implements DeleteConfirmCallback {
    private final ProductionPlayerActivity activity;

    DeleteFilmListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteAndReturn();
    }
}
