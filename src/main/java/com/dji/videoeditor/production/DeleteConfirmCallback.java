/*
 * A one-method callback that DeleteConfirmDialog calls after it closes on its confirm button.
 */
package com.dji.videoeditor.production;

/** Told when the user confirms a DeleteConfirmDialog. */
public interface DeleteConfirmCallback {
    void onConfirm();
}
