package com.dji.videoeditor.production;

/** Deleting the film is confirmed: the player returns its index to my works. */
class ProductionControlsListener implements DeleteConfirmCallback {
    private final ProductionPlayerActivity activity;

    ProductionControlsListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteAndReturn();
    }
}
