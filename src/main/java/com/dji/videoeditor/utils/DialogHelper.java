/*
 * Keeps one progress dialog that shows the loading message and cannot be cancelled. The first
 * start creates it, later starts show the same dialog again, and stop dismisses it only while it
 * is showing.
 */
package com.dji.videoeditor.utils;

import android.app.ProgressDialog;
import android.content.Context;

import dji.pilot.R;

/** A loading dialog over a screen of the editor: start shows it, stop takes it away. */
public class DialogHelper {
    private final Context context;
    private ProgressDialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void start() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.ve_loading));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void stop() {
        // Calling stop before start, or twice in a row, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
