package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Asks for another clip in this segment.
 * The result names the segment (NUMBER) and its file (FILENAME); OPT is REPLACE.
 */
class ReplaceLineClickListener implements View.OnClickListener {
    private final FineCutActivity activity;

    ReplaceLineClickListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("OPT", "REPLACE");
        data.putExtra("NUMBER", activity.number);
        data.putExtra("FILENAME", activity.filePath);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
