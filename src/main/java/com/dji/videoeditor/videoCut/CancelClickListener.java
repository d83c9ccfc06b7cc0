/*
 * Ends the fine cut screen with RESULT_CANCELED. Unlike DONE, it returns no start or end time.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Leaves the clip as it was.
 * The result names the segment (NUMBER) and its file (FILENAME); OPT is CANCEL.
 */
class CancelClickListener implements View.OnClickListener {
    private final FineCutActivity activity;

    CancelClickListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("OPT", "CANCEL");
        data.putExtra("NUMBER", activity.number);
        data.putExtra("FILENAME", activity.filePath);
        // The cancelled result still carries the data intent, so NUMBER and FILENAME reach the
        // caller.
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
