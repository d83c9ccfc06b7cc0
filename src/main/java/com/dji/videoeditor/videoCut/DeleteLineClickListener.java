/*
 * Ends the fine cut screen with RESULT_OK. Unlike DONE, it carries no start or end time.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Takes the clip out of its segment.
 * The result names the segment (NUMBER) and its file (FILENAME); OPT is DEL.
 */
class DeleteLineClickListener implements View.OnClickListener {
    private final FineCutActivity activity;

    DeleteLineClickListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("OPT", "DEL");
        data.putExtra("NUMBER", activity.number);
        data.putExtra("FILENAME", activity.filePath);
        // RESULT_OK is shared with DONE, so only OPT tells a removal apart from an accepted
        // window.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
