/*
 * Ends the fine cut screen with RESULT_OK, returning the chosen window's start and end times
 * together with the segment and file they belong to.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Takes the window: the clip plays from STARTTIME to ENDTIME (ms) of FILENAME.
 * The result names the segment (NUMBER) and its file (FILENAME); OPT is DONE.
 */
class DoneClickListener implements View.OnClickListener {
    private final FineCutActivity activity;

    DoneClickListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("OPT", "DONE");
        data.putExtra("NUMBER", activity.number);
        data.putExtra("FILENAME", activity.filePath);
        // Both times are read from the activity at the moment of the click.
        data.putExtra("STARTTIME", activity.startTime);
        data.putExtra("ENDTIME", activity.endTime);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
